/*
 * Draws the photo fitted in the view, lays the animal face over it faded in along a straight
 * gradient across the photo's rectangle, then draws the frame on top. The base view finds the
 * rectangle and calls drawContent. The setters only store a value and redraw, so mode, half and
 * blur may be set in any order.
 */
package com.lordano.photoeditor.animal.facechangeredit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * The photo turning into the animal face along a gradient. Modes follow the control bar's icons:
 * 1 human to animal left to right, 2 human to animal top to bottom, 3 animal to human left to
 * right, 4 animal to human top to bottom. The half percent says where along the way the change
 * happens, the blur percent how wide (how soft) it is.
 */
public class FaceGradientView extends FaceLayerView {

    public Bitmap pictureBitmap;

    private int faceMode = 1;

    private int halfPercent = 50;

    private int blurPercent = 30;

    private final Paint maskPaint = new Paint();

    public FaceGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps what is already in the layer only where this paint is opaque, so the
        // gradient rectangle drawn over the animal face hides the face where the gradient is
        // transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected Bitmap photo() {
        return pictureBitmap;
    }

    public void setPictureImageBitmap(Bitmap bitmap) {
        pictureBitmap = bitmap;
        onLayersChanged();
    }

    public void setFaceMode(int mode) {
        faceMode = mode;
        invalidate();
    }

    public void setHalfPercent(int percent) {
        halfPercent = percent;
        invalidate();
    }

    public void setBlurPercent(int percent) {
        blurPercent = percent;
        invalidate();
    }

    @Override
    protected void drawContent(Canvas canvas, RectF dst) {
        canvas.drawBitmap(pictureBitmap, null, dst, bitmapPaint);
        if (animalBitmap != null && !animalBitmap.isRecycled()) {
            // Any mode besides 2, 3 and 4 draws like mode 1.
            boolean vertical = faceMode == 2 || faceMode == 4;
            boolean animalFirst = faceMode == 3 || faceMode == 4;
            float start = vertical ? dst.top : dst.left;
            float length = vertical ? dst.height() : dst.width();
            float middle = start + length * halfPercent / 100f;
            // Example: a 1000-wide rectangle at left 0 with half 50 and blur 30 gives middle 500
            // and band 300, so the face is hidden up to 350 and whole from 650, with CLAMP holding
            // the end colours beyond them. The floor of 1 keeps the gradient's ends apart when
            // blur is 0, which leaves a hard edge.
            float band = Math.max(1f, length * blurPercent / 100f);
            int[] colors = animalFirst ? new int[]{Color.BLACK, Color.TRANSPARENT} : new int[]{Color.TRANSPARENT, Color.BLACK};
            float from = middle - band / 2;
            float to = middle + band / 2;
            maskPaint.setShader(vertical
                    ? new LinearGradient(0, from, 0, to, colors, null, Shader.TileMode.CLAMP)
                    : new LinearGradient(from, 0, to, 0, colors, null, Shader.TileMode.CLAMP));
            // The layer limits DST_IN to the animal face; drawn straight onto the canvas, the mask
            // would erase the photo under it too.
            int layer = canvas.saveLayer(dst, null);
            canvas.drawBitmap(animalBitmap, null, dst, bitmapPaint);
            canvas.drawRect(dst, maskPaint);
            canvas.restoreToCount(layer);
        }
        drawFrame(canvas, dst);
    }

    @Override
    public void release() {
        pictureBitmap = null;
        super.release();
    }
}
