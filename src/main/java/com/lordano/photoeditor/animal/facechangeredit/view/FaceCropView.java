/*
 * Holds the picture, a PicturePlacement whose matrix places it, and a TouchGesture that edits that
 * same matrix directly. The public commands go to the placement. onDraw paints the picture through
 * the matrix and dims everything outside the frame, and getCroppedBitmap repeats that draw with
 * the canvas shifted and scaled so the frame fills the output. The frame is derived from the view
 * size on every call, so a resize calls fitUnlessPlaced to let a picture set before layout be
 * fitted once the size is known.
 */
package com.lordano.photoeditor.animal.facechangeredit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The photo under a square face crop frame in the middle of the view. The photo is placed by a
 * matrix that the edit commands (turn, flip, zoom, move) and the fingers (drag, pinch) change
 * about the frame's centre; the crop is what the frame shows.
 */
public class FaceCropView extends View {

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final TouchGesture gesture = new TouchGesture(false);

    private final PicturePlacement placement = new PicturePlacement(this);

    private Bitmap picture;

    public FaceCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    /**
     * Shows the picture fitted to the frame.
     */
    public void setPictureImageBitmap(Bitmap bitmap) {
        picture = bitmap;
        placement.refit(picture, cropFrame());
    }

    /**
     * Shows the picture where the last one was placed (fitted when none was).
     */
    public void setPictureImageBitmapWithStatKeep(Bitmap bitmap) {
        picture = bitmap;
        placement.fitUnlessPlaced(picture, cropFrame());
    }

    /**
     * Where the picture was read from; the view works from the bitmap alone and keeps nothing.
     */
    public void setPictureUri(Uri uri) {
    }

    public void refreshView() {
        invalidate();
    }

    /**
     * Lets go of the picture; its placement stays for the next StatKeep picture.
     */
    public void clearView() {
        picture = null;
        invalidate();
    }

    /**
     * Turns the picture about the frame's centre, which is the view's.
     */
    public void rotate(float degrees) {
        placement.rotate(degrees);
    }

    /**
     * Mirrors the picture across the axis at half the given angle: 180 mirrors left-right, 0
     * top-bottom.
     */
    public void flip(float degrees) {
        placement.flip(degrees);
    }

    public void zoom(float scale) {
        placement.zoom(scale);
    }

    public void moveBy(float dx, float dy) {
        placement.move(dx, dy);
    }

    public void resetCrop() {
        placement.refit(picture, cropFrame());
    }

    /**
     * The picture inside the frame, as the user sees it, in a size x size bitmap; null without a
     * picture or before the view is laid out.
     */
    public Bitmap getCroppedBitmap(int size) {
        RectF frame = cropFrame();
        if (picture == null || picture.isRecycled() || frame.isEmpty()) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Black fills any part of the frame that the picture does not cover.
        canvas.drawColor(Color.BLACK);
        // Example: a 400 px frame and a size of 200 give a scale of 0.5, so frame pixels map two
        // to one into the result. The translate is written after the scale but applies to the
        // drawing first, so the frame's top-left corner lands at the output's origin.
        canvas.scale(size / frame.width(), size / frame.height());
        canvas.translate(-frame.left, -frame.top);
        canvas.drawBitmap(picture, placement.matrix, bitmapPaint);
        return result;
    }

    /**
     * The crop frame: a square of four fifths of the view's shorter side, in its middle.
     */
    private RectF cropFrame() {
        // Example: a 1080 x 1500 view gives a side of 864 and a frame from (108, 318) to (972,
        // 1182).
        float side = Math.min(getWidth(), getHeight()) * 0.8f;
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        return new RectF(left, top, left + side, top + side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placement.fitUnlessPlaced(picture, cropFrame());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture changes the placement's matrix in place, so nothing has to be passed back to
        // the placement; every event is consumed.
        gesture.onTouch(event, placement.matrix);
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picture == null || picture.isRecycled()) {
            return;
        }
        canvas.drawBitmap(picture, placement.matrix, bitmapPaint);
        RectF frame = cropFrame();
        // Dims what falls outside the frame and marks the face's place in it.
        Path outside = new Path();
        // EVEN_ODD turns the inner frame rectangle into a hole, so only the band between the view
        // edge and the frame is darkened.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CW);
        Paint dim = new Paint();
        dim.setColor(0x99000000);
        canvas.drawPath(outside, dim);
        canvas.drawRect(frame, framePaint);
        RectF face = new RectF(frame);
        // Example: for an 864 px frame the oval is inset about 130 px at the sides and 69 px at
        // the top and bottom, giving a face outline taller than it is wide.
        face.inset(frame.width() * 0.15f, frame.height() * 0.08f);
        canvas.drawOval(face, framePaint);
    }
}
