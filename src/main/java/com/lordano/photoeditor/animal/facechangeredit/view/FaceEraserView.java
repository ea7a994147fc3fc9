/*
 * Sits between FaceLayerView and the concrete face views: subclasses supply photo(), drawAnimal
 * and optionally animalAlpha, and this class adds the erase mask. While erasing is on, touches are
 * mapped from view to photo coordinates and drawn into the mask with a clearing stroke.
 * drawContent paints the photo, then the animal face in its own layer cut by the mask with DST_IN,
 * then the frame. Subclasses must call photoChanged when the photo is replaced, so that a mask of
 * the wrong size is dropped.
 */
package com.lordano.photoeditor.animal.facechangeredit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.aurona.lib.screen.ScreenUtils;

/**
 * A face view whose animal face the finger can erase while erasing is on: the erased strokes are
 * kept in a mask of the photo's size, so they stay in place at any scale and in the result.
 */
public abstract class FaceEraserView extends FaceLayerView {

    private boolean erasering;

    private int eraserSize = 20;

    /**
     * Opaque where the animal face shows; null while nothing is erased.
     */
    private Bitmap eraseMask;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private float lastX, lastY;

    public FaceEraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * Draws the animal face (as this view mixes it) into dst.
     */
    protected abstract void drawAnimal(Canvas canvas, RectF dst);

    /**
     * How opaque the animal face is, 0 to 255.
     */
    protected int animalAlpha() {
        return 255;
    }

    /**
     * To be called when the photo is replaced: the erased strokes stay when keepErased is set and
     * the new photo has the old one's size.
     */
    protected void photoChanged(boolean keepErased) {
        Bitmap photo = photo();
        // Example: a 1000 x 800 mask survives a filtered 1000 x 800 photo with keepErased set, but
        // is dropped for a 1200 x 900 photo or when keepErased is false.
        if (!keepErased || photo == null || eraseMask == null
                || eraseMask.getWidth() != photo.getWidth() || eraseMask.getHeight() != photo.getHeight()) {
            recycle(eraseMask);
            eraseMask = null;
        }
        onLayersChanged();
    }

    public void setErasering(boolean erasering) {
        this.erasering = erasering;
    }

    /**
     * The eraser's radius in dp.
     */
    public void setEraserSize(int size) {
        eraserSize = size;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Bitmap photo = photo();
        if (!erasering || photo == null || getWidth() == 0) {
            // With erasing off, or before there is a photo or a size, the event is left to the
            // parent's handling.
            return super.onTouchEvent(event);
        }
        // View coordinates to photo coordinates, the photo being where onDraw shows it.
        RectF dst = fitCentre(photo, getWidth(), getHeight());
        // Example: a 2000 px wide photo shown 1000 px wide gives a scale of 0.5, so a touch at
        // view x = dst.left + 100 becomes photo x = 200.
        float scale = dst.width() / photo.getWidth();
        float x = (event.getX() - dst.left) / scale;
        float y = (event.getY() - dst.top) / scale;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (eraseMask == null) {
                eraseMask = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
                // Black is fully opaque, so a new mask keeps the whole animal face until strokes
                // clear it.
                eraseMask.eraseColor(Color.BLACK);
            }
            if (action == MotionEvent.ACTION_DOWN) {
                lastX = x;
                lastY = y;
            }
            // The stroke is drawn in photo pixels, so the on-screen diameter, twice the radius in
            // px, is divided by scale; at scale 0.5 with a 20 px radius the stroke is 80 photo
            // pixels wide.
            erasePaint.setStrokeWidth(2 * ScreenUtils.dpToPx(getContext(), eraserSize) / scale);
            // A zero-length round-capped line is a dot, so a tap erases a spot.
            new Canvas(eraseMask).drawLine(lastX, lastY, x, y, erasePaint);
            lastX = x;
            lastY = y;
            invalidate();
        }
        return true;
    }

    @Override
    protected void drawContent(Canvas canvas, RectF dst) {
        canvas.drawBitmap(photo(), null, dst, bitmapPaint);
        if (animalBitmap != null && !animalBitmap.isRecycled()) {
            // A separate layer confines the mask's DST_IN to the animal face, so the photo
            // underneath is not cut, and it applies the alpha to the face alone.
            int layer = canvas.saveLayerAlpha(dst, animalAlpha());
            drawAnimal(canvas, dst);
            if (eraseMask != null) {
                canvas.drawBitmap(eraseMask, null, dst, maskPaint);
            }
            canvas.restoreToCount(layer);
        }
        drawFrame(canvas, dst);
    }

    /**
     * The edited picture at the photo's size; null without a photo.
     */
    public Bitmap getResultBitmap() {
        Bitmap photo = photo();
        return photo == null ? null : render(photo.getWidth(), photo.getHeight());
    }

    @Override
    public void release() {
        // The mask is owned here, so it is freed before the parent releases the rest.
        recycle(eraseMask);
        eraseMask = null;
        super.release();
    }
}
