/*
 * Supplies the photo from currentBitmap and overrides drawAnimal to clip the animal face to the
 * shape the style picks before drawing it into the photo's rectangle.
 */
package com.lordano.photoeditor.animal.facechangeredit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The animal face worn as a mask over the photo, in the shape the mask style picks: 1 the whole
 * face, 2 the upper half (eyes), 3 the lower half (muzzle), 4 an oval in the middle. The eraser
 * removes the mask.
 */
public class FaceMaskView extends FaceEraserView {

    public Bitmap currentBitmap;

    private int mode = 1;

    public FaceMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Bitmap photo() {
        return currentBitmap;
    }

    /**
     * Puts a new photo in place; keepErased keeps what the eraser removed (for a filtered copy).
     */
    public void setFaceBitmap(Bitmap bitmap, boolean keepErased) {
        currentBitmap = bitmap;
        photoChanged(keepErased);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    protected void drawAnimal(Canvas canvas, RectF dst) {
        // Saving and restoring limits the clip to the face, so whatever is drawn after it is not
        // cut.
        int saved = canvas.save();
        float w = dst.width();
        float h = dst.height();
        // Any style other than 2, 3 and 4 leaves the face unclipped, as in style 1.
        if (mode == 2) {
            canvas.clipRect(dst.left, dst.top, dst.right, dst.top + h / 2);
        } else if (mode == 3) {
            canvas.clipRect(dst.left, dst.top + h / 2, dst.right, dst.bottom);
        } else if (mode == 4) {
            Path oval = new Path();
            // The oval is inset 15% at the sides and 10% at top and bottom: in a 200 x 100
            // rectangle at 0, 0 it spans x 30 to 170 and y 10 to 90.
            oval.addOval(new RectF(dst.left + w * 0.15f, dst.top + h * 0.1f, dst.right - w * 0.15f, dst.bottom - h * 0.1f),
                    Path.Direction.CW);
            canvas.clipPath(oval);
        }
        canvas.drawBitmap(animalBitmap, null, dst, bitmapPaint);
        canvas.restoreToCount(saved);
    }

    @Override
    public void release() {
        currentBitmap = null;
        super.release();
    }
}
