/*
 * Shows the user's photo, placed by a PicturePlacement and drawn in onDraw, under a child
 * GradientImageView that holds picture 2 and fades it out towards the other side. Children draw
 * after onDraw, so picture 2 always lies on top. The edit commands only change the placement's
 * matrix and redraw. getResult draws the whole view, child included, into a new bitmap and may add
 * a watermark strip.
 */
package com.lordano.photoeditor.animal.facechangeredit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lordano.photoeditor.animal.facechangeredit.activity.facejoin.FaceJoinActivity.JoinMode;
import com.lordano.photoeditor.animal.facechangeredit.activity.facejoin.FaceJoinHomeActivity.FaceJoinScene;
import com.lordano.photoeditor.animal.facechangeredit.widget.GradientImageView;
import com.lordano.photoeditor.animal.facechangeredit.widget.GradientImageView.GradientGravity;

/**
 * Picture 1 (the user's photo, placed by a matrix the edit commands change about the view's
 * centre) joined with picture 2 laid over it on the side its gravity says, fading out across the
 * middle. Both pictures belong to the view: release() frees them.
 */
public class FaceJoinView extends FrameLayout {

    private final PicturePlacement placement = new PicturePlacement(this);

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    private final GradientImageView pic2View;

    private Bitmap pic1;

    private Bitmap pic2;

    private String watermarkId;

    public FaceJoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw unless this flag is cleared, so picture 1 would never be
        // drawn.
        setWillNotDraw(false);
        pic2View = new GradientImageView(context, null);
        pic2View.setScaleType(ImageView.ScaleType.FIT_XY);
        pic2View.setGradientGravity(GradientGravity.right);
        addView(pic2View, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the photo covering the view, centred.
     */
    public void setPic1(Bitmap bitmap) {
        // The old photo is freed only when it is another bitmap; handing in the current one again
        // keeps it alive.
        if (pic1 != bitmap) {
            FaceLayerView.recycle(pic1);
        }
        pic1 = bitmap;
        // Before layout the area is empty, so nothing is placed yet and onSizeChanged fits the
        // photo later.
        placement.refit(pic1, viewArea());
    }

    public void setPic2(Bitmap bitmap) {
        // The image view gets the new bitmap before the old one is recycled, so it never holds a
        // freed bitmap.
        pic2View.setImageBitmap(bitmap);
        if (pic2 != bitmap) {
            FaceLayerView.recycle(pic2);
        }
        pic2 = bitmap;
    }

    public void setPic2Gravity(GradientGravity gravity) {
        pic2View.setGradientGravity(gravity);
    }

    /**
     * Lays picture 2 on the scene's side: on the right for a kiss, on the left for a plain join,
     * at the bottom for pets. A later setPic2Gravity overrides it.
     */
    public void setScene(FaceJoinScene scene) {
        setPic2Gravity(scene == FaceJoinScene.cutepets ? GradientGravity.bottom
                : scene == FaceJoinScene.justjoin ? GradientGravity.left : GradientGravity.right);
    }

    /**
     * The id written on the joined picture.
     */
    public void setWatermarkID(String id) {
        watermarkId = id;
    }

    public void rotate(float degrees) {
        placement.rotate(degrees);
    }

    /**
     * Mirrors picture 1 across the axis at half the given angle: 180 mirrors left-right, 0
     * top-bottom.
     */
    public void flip(float degrees) {
        placement.flip(degrees);
    }

    public void zoom(float scale) {
        placement.zoom(scale);
    }

    public void move(float dx, float dy) {
        placement.move(dx, dy);
    }

    public void reset() {
        placement.refit(pic1, viewArea());
    }

    /**
     * The joined picture at the view's size; in join mode the watermark id is written along the
     * bottom tenth. Null before the view is laid out.
     */
    public Bitmap getResult(JoinMode mode) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // draw paints picture 1 through onDraw and then the picture 2 child, just as on screen.
        draw(canvas);
        if (mode == JoinMode.join && watermarkId != null && !watermarkId.isEmpty()) {
            // Example: at 1000 high the strip covers 900 to 1000 in half-transparent black, and
            // the text is 60 high with its baseline at 970, starting 50 in from the left.
            float strip = h / 10f;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0x80000000);
            canvas.drawRect(0, h - strip, w, h, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(strip * 0.6f);
            canvas.drawText(watermarkId, strip / 2, h - strip * 0.3f, paint);
        }
        return result;
    }

    public void release() {
        // The image view lets go of picture 2 before it is recycled.
        pic2View.setImageBitmap(null);
        FaceLayerView.recycle(pic1);
        FaceLayerView.recycle(pic2);
        pic1 = null;
        pic2 = null;
        invalidate();
    }

    private RectF viewArea() {
        return new RectF(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fits picture 1 the first time the view has a size, but keeps a placement already made,
        // so later size changes don't undo the user's edits.
        placement.fitUnlessPlaced(pic1, viewArea());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pic1 != null && !pic1.isRecycled()) {
            canvas.drawBitmap(pic1, placement.matrix, bitmapPaint);
        }
    }
}
