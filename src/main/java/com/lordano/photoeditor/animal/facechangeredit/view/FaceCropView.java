package com.lordano.photoeditor.animal.facechangeredit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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

    private final Matrix matrix = new Matrix();

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final TouchGesture gesture = new TouchGesture(false);

    private Bitmap picture;

    /**
     * Where the picture was read from, if from a uri.
     */
    private Uri pictureUri;

    /**
     * True once the matrix places a picture; the StatKeep setter keeps such a placement.
     */
    private boolean placed;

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
        placed = false;
        fit();
    }

    /**
     * Shows the picture where the last one was placed (fitted when none was).
     */
    public void setPictureImageBitmapWithStatKeep(Bitmap bitmap) {
        picture = bitmap;
        if (!placed) {
            fit();
        }
        invalidate();
    }

    public void setPictureUri(Uri uri) {
        pictureUri = uri;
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

    public void rotate(float degrees) {
        RectF frame = cropFrame();
        matrix.postRotate(degrees, frame.centerX(), frame.centerY());
        invalidate();
    }

    /**
     * Mirrors the picture across the axis at half the given angle: 180 mirrors left-right, 0
     * top-bottom.
     */
    public void flip(float degrees) {
        RectF frame = cropFrame();
        mirror(matrix, degrees, frame.centerX(), frame.centerY());
        invalidate();
    }

    static void mirror(Matrix matrix, float degrees, float px, float py) {
        double angle = Math.toRadians(degrees);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        Matrix mirror = new Matrix();
        mirror.setValues(new float[]{cos, sin, 0, sin, -cos, 0, 0, 0, 1});
        matrix.postTranslate(-px, -py);
        matrix.postConcat(mirror);
        matrix.postTranslate(px, py);
    }

    public void zoom(float scale) {
        RectF frame = cropFrame();
        matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
        invalidate();
    }

    public void moveBy(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    public void resetCrop() {
        placed = false;
        fit();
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
        canvas.drawColor(Color.BLACK);
        canvas.scale(size / frame.width(), size / frame.height());
        canvas.translate(-frame.left, -frame.top);
        canvas.drawBitmap(picture, matrix, bitmapPaint);
        return result;
    }

    /**
     * The crop frame: a square of four fifths of the view's shorter side, in its middle.
     */
    private RectF cropFrame() {
        float side = Math.min(getWidth(), getHeight()) * 0.8f;
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        return new RectF(left, top, left + side, top + side);
    }

    /**
     * Places the picture so that it covers the frame, centred on it.
     */
    private void fit() {
        RectF frame = cropFrame();
        if (picture != null && !frame.isEmpty()) {
            cover(matrix, picture, frame);
            placed = true;
        }
        invalidate();
    }

    static void cover(Matrix matrix, Bitmap bitmap, RectF area) {
        float scale = Math.max(area.width() / bitmap.getWidth(), area.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(area.centerX() - bitmap.getWidth() * scale / 2, area.centerY() - bitmap.getHeight() * scale / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed) {
            fit();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gesture.onTouch(event, matrix);
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picture == null || picture.isRecycled()) {
            return;
        }
        canvas.drawBitmap(picture, matrix, bitmapPaint);
        RectF frame = cropFrame();
        // Dims what falls outside the frame and marks the face's place in it.
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CW);
        Paint dim = new Paint();
        dim.setColor(0x99000000);
        canvas.drawPath(outside, dim);
        canvas.drawRect(frame, framePaint);
        RectF face = new RectF(frame);
        face.inset(frame.width() * 0.15f, frame.height() * 0.08f);
        canvas.drawOval(face, framePaint);
    }
}
