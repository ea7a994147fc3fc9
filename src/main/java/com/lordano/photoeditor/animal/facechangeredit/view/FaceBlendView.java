/*
 * Gives FaceEraserView the photo (faceBitmap) and decides how the animal face is drawn. Whenever
 * the layers change, onLayersChanged rebuilds blendBitmap in the non-plain modes and then hands on
 * to the parent. drawAnimal draws that bitmap in place of animalBitmap when one exists, and the
 * parent applies the face alpha through animalAlpha(). release frees the blend bitmap and drops
 * the photo reference before the parent releases the rest.
 */
package com.lordano.photoeditor.animal.facechangeredit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The animal face over the photo, as transparent as the face alpha says, mixed with the photo by
 * the blend mode: 1 plain, 2 overlay, 3 screen, 4 multiply. The eraser removes the animal face.
 */
public class FaceBlendView extends FaceEraserView {

    public interface FaceBlendViewCallback {
        void onFinish();
    }

    public Bitmap faceBitmap;

    private int faceAlpha = 255;

    private int blendMode = 1;

    /**
     * The animal face mixed with the photo, at the photo's size; null in the plain mode.
     */
    private Bitmap blendBitmap;

    public FaceBlendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Bitmap photo() {
        return faceBitmap;
    }

    /**
     * Puts a new photo in place; keepErased keeps what the eraser removed (for a filtered copy).
     */
    public void setSourceBitmap(Bitmap bitmap, boolean keepErased) {
        faceBitmap = bitmap;
        photoChanged(keepErased);
    }

    public void setFaceAlpha(int alpha) {
        // Only stored here; the value reaches the canvas through animalAlpha() the next time the
        // view draws.
        faceAlpha = alpha;
        invalidate();
    }

    /**
     * Mixes the animal face with the photo in the new mode, then calls callback.onFinish().
     */
    public void changeBlendMode(int mode, FaceBlendViewCallback callback) {
        // The mode is stored first because onLayersChanged reads it.
        blendMode = mode;
        onLayersChanged();
        if (callback != null) {
            callback.onFinish();
        }
    }

    @Override
    protected void onLayersChanged() {
        recycle(blendBitmap);
        blendBitmap = null;
        // Any mode other than 2, 3 or 4, including 1, gives null and so falls back to the plain
        // draw of animalBitmap.
        PorterDuff.Mode mode = blendMode == 2 ? PorterDuff.Mode.OVERLAY
                : blendMode == 3 ? PorterDuff.Mode.SCREEN
                : blendMode == 4 ? PorterDuff.Mode.MULTIPLY : null;
        if (mode != null && faceBitmap != null && animalBitmap != null && !animalBitmap.isRecycled()) {
            // The blend is built at the photo's size and later drawn into the same dst as the
            // photo, so the two line up pixel for pixel; animalBitmap is stretched to that size.
            blendBitmap = Bitmap.createBitmap(faceBitmap.getWidth(), faceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(blendBitmap);
            Rect all = new Rect(0, 0, faceBitmap.getWidth(), faceBitmap.getHeight());
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(faceBitmap, null, all, paint);
            paint.setXfermode(new PorterDuffXfermode(mode));
            canvas.drawBitmap(animalBitmap, null, all, paint);
            // Only the animal face's own shape is kept.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(animalBitmap, null, all, paint);
        }
        super.onLayersChanged();
    }

    @Override
    protected int animalAlpha() {
        return faceAlpha;
    }

    @Override
    protected void drawAnimal(Canvas canvas, RectF dst) {
        canvas.drawBitmap(blendBitmap != null ? blendBitmap : animalBitmap, null, dst, bitmapPaint);
    }

    @Override
    public void release() {
        recycle(blendBitmap);
        blendBitmap = null;
        faceBitmap = null;
        super.release();
    }
}
