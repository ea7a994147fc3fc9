/*
 * Draws the photo with fitCentre, then every sticker through its own matrix in list order, then a
 * white outline round the sticker being handled. A touch down picks the topmost sticker under the
 * finger, or none, and each later event of that touch goes to TouchGesture, which changes that
 * sticker's matrix. StickerSurface holds the list and the handled sticker that touch handling and
 * drawing share.
 */
package com.lordano.photoeditor.animal.facechangeredit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo, centred as large as fits, with stickers laid on it. A finger on a sticker picks it
 * and moves it; two fingers scale and turn it. The stickers belong to the view: clear() frees
 * them.
 */
public class FaceOffStickerView extends View {

    /**
     * A picture laid on the photo, placed by its own matrix in view coordinates.
     */
    public static class Sticker {

        final Bitmap bitmap;

        final Matrix matrix = new Matrix();

        Sticker(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Maps the touch back through the inverse matrix into the bitmap's own pixels and tests
         * them against its bounds, so a turned or scaled sticker is hit exactly where it shows; a
         * matrix that cannot be inverted, such as one scaled to zero, is never hit.
         */
        boolean contains(float x, float y) {
            Matrix inverse = new Matrix();
            float[] point = {x, y};
            if (!matrix.invert(inverse)) {
                return false;
            }
            inverse.mapPoints(point);
            return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
        }
    }

    /**
     * The stickers, the top one last, and the one the fingers handle (shown framed).
     */
    public class StickerSurface {

        final List<Sticker> stickers = new ArrayList<Sticker>();

        Sticker handlingSticker;

        /**
         * As an inner class it redraws the outer view, so the outline follows the choice at once.
         */
        public void setHandlingSticker(Sticker sticker) {
            handlingSticker = sticker;
            invalidate();
        }
    }

    private final StickerSurface surface = new StickerSurface();

    private final TouchGesture gesture = new TouchGesture(true);

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap picture;

    public FaceOffStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.WHITE);
    }

    public StickerSurface getSfcView_faces() {
        return surface;
    }

    /**
     * Shows the photo; the stickers stay (clear() removes them), so a change of shape keeps them.
     */
    public void setPictureImageBitmap(Bitmap bitmap) {
        picture = bitmap;
        invalidate();
    }

    /**
     * Shows a new photo (a filtered copy), keeping the stickers.
     */
    public void setPictureImageBitmapKeep(Bitmap bitmap) {
        picture = bitmap;
        invalidate();
    }

    /**
     * Lays the sticker in the middle, its longer side a third of the view's shorter side, and
     * hands it to the fingers. The view takes the bitmap over.
     */
    public void addSticker(Bitmap bitmap) {
        Sticker sticker = new Sticker(bitmap);
        if (getWidth() > 0 && getHeight() > 0) {
            // Example: a 900 x 600 view and a 400 x 200 bitmap give scale 600 / 3 / 400 = 0.5, a
            // 200 x 100 sticker placed at 350, 250. Before layout the matrix stays identity,
            // leaving the sticker full size in the top left corner.
            float scale = Math.min(getWidth(), getHeight()) / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight());
            sticker.matrix.setScale(scale, scale);
            sticker.matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        }
        surface.stickers.add(sticker);
        surface.setHandlingSticker(sticker);
    }

    /**
     * Removes and frees every sticker.
     */
    public void clear() {
        for (Sticker sticker : surface.stickers) {
            FaceLayerView.recycle(sticker.bitmap);
        }
        surface.stickers.clear();
        surface.setHandlingSticker(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Sticker touched = null;
            // The loop keeps the last hit, which is drawn last and so lies on top; a touch on no
            // sticker leaves none handled, and then nothing moves.
            for (Sticker sticker : surface.stickers) {
                if (sticker.contains(event.getX(), event.getY())) {
                    touched = sticker;
                }
            }
            surface.setHandlingSticker(touched);
        }
        if (surface.handlingSticker != null) {
            // TouchGesture changes nothing on the down event but records its position, so the
            // first move of a new touch makes no jump.
            gesture.onTouch(event, surface.handlingSticker.matrix);
            invalidate();
        }
        // Returning true keeps the moves and ups of the touch coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picture != null && !picture.isRecycled()) {
            canvas.drawBitmap(picture, null, FaceLayerView.fitCentre(picture, getWidth(), getHeight()), bitmapPaint);
        }
        for (Sticker sticker : surface.stickers) {
            canvas.drawBitmap(sticker.bitmap, sticker.matrix, bitmapPaint);
        }
        Sticker handling = surface.handlingSticker;
        if (handling != null) {
            float w = handling.bitmap.getWidth();
            float h = handling.bitmap.getHeight();
            float[] corners = {0, 0, w, 0, w, h, 0, h};
            // Mapping the four corners through the matrix makes the outline turn and scale with
            // the sticker.
            handling.matrix.mapPoints(corners);
            Path border = new Path();
            border.moveTo(corners[0], corners[1]);
            for (int i = 2; i < corners.length; i += 2) {
                border.lineTo(corners[i], corners[i + 1]);
            }
            border.close();
            canvas.drawPath(border, borderPaint);
        }
    }
}
