/*
 * Draws the photo into the rectangle the base view gives, redraws the animal face clipped to every
 * odd-numbered part so that parts alternate photo and face, and finally draws the frame. part
 * builds each part's outline from its share of the rectangle. getResultBitmap renders the same
 * drawing at a chosen size for saving.
 */
package com.lordano.photoeditor.animal.facechangeredit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.lordano.photoeditor.animal.facechangeredit.activity.part.Bar_BMenu_SplitStyle.SplitStyle;

/**
 * The face cut into parts that alternate photo and animal face, the first part the photo: side by
 * side strips (VERTICAL), stacked strips (HORIZONTAL) or bands across the diagonal (DIAGONAL).
 */
public class FaceSplitView extends FaceLayerView {

    public Bitmap pictureBitmap;

    private int splitCount = 2;

    private SplitStyle splitStyle = SplitStyle.VERTICAL;

    public FaceSplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Bitmap photo() {
        return pictureBitmap;
    }

    public void setPictureImageBitmap(Bitmap bitmap) {
        pictureBitmap = bitmap;
        onLayersChanged();
    }

    public void setSplitCount(int count) {
        // With one part the loop in drawContent does nothing and only the photo shows.
        splitCount = Math.max(1, count);
        invalidate();
    }

    public void setSplitStyle(SplitStyle style) {
        splitStyle = style;
        invalidate();
    }

    /**
     * The split picture with its longer side size pixels long; null without a photo.
     */
    public Bitmap getResultBitmap(int size) {
        if (pictureBitmap == null || pictureBitmap.isRecycled()) {
            return null;
        }
        // Example: a 2000 x 1000 photo with size 1080 gives scale 0.54 and a 1080 x 540 bitmap,
        // keeping the aspect so render does not stretch it.
        float scale = size / (float) Math.max(pictureBitmap.getWidth(), pictureBitmap.getHeight());
        return render(Math.round(pictureBitmap.getWidth() * scale), Math.round(pictureBitmap.getHeight() * scale));
    }

    @Override
    protected void drawContent(Canvas canvas, RectF dst) {
        canvas.drawBitmap(pictureBitmap, null, dst, bitmapPaint);
        if (animalBitmap != null && !animalBitmap.isRecycled()) {
            // Example: splitCount 3 paints the face only in part 1, the middle third; 4 paints
            // parts 1 and 3.
            for (int i = 1; i < splitCount; i += 2) {
                int saved = canvas.save();
                // A diagonal band runs past the rectangle, so clipping to the rectangle first
                // keeps the face inside.
                canvas.clipRect(dst);
                canvas.clipPath(part(dst, i));
                canvas.drawBitmap(animalBitmap, null, dst, bitmapPaint);
                canvas.restoreToCount(saved);
            }
        }
        drawFrame(canvas, dst);
    }

    private Path part(RectF dst, int i) {
        Path path = new Path();
        float from = i / (float) splitCount;
        float to = (i + 1) / (float) splitCount;
        if (splitStyle == SplitStyle.HORIZONTAL) {
            path.addRect(dst.left, dst.top + dst.height() * from, dst.right, dst.top + dst.height() * to, Path.Direction.CW);
        } else if (splitStyle == SplitStyle.DIAGONAL) {
            // The band between the lines x + y = a and x + y = b, measured from the top left corner.
            float span = dst.width() + dst.height();
            // Example: a 300 x 100 rectangle in 2 parts gives span 400, and part 1 gets a 200 and
            // b 400: the band x + y from 200 to 400, which the clip cuts down to the rectangle's
            // lower right.
            float a = span * from;
            float b = span * to;
            path.moveTo(dst.left + a, dst.top);
            path.lineTo(dst.left + b, dst.top);
            path.lineTo(dst.left, dst.top + b);
            path.lineTo(dst.left, dst.top + a);
            path.close();
        } else {
            path.addRect(dst.left + dst.width() * from, dst.top, dst.left + dst.width() * to, dst.bottom, Path.Direction.CW);
        }
        return path;
    }

    @Override
    public void release() {
        pictureBitmap = null;
        super.release();
    }
}
