/*
 * Draws the image into a layer and masks it with a linear gradient using DST_IN, so it stays
 * opaque on the gravity's side and fades to transparent across the middle fifth. With gravity all
 * it draws as a plain ImageView.
 */
package com.lordano.photoeditor.animal.facechangeredit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image shown on one side of the view, fading out across the middle fifth towards the other
 * side; with the gravity "all" it shows whole.
 */
public class GradientImageView extends ImageView {

    public enum GradientGravity {
        left, top, right, bottom, all
    }

    private GradientGravity gravity = GradientGravity.all;

    private final Paint maskPaint = new Paint();

    public GradientImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setGradientGravity(GradientGravity gravity) {
        this.gravity = gravity;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gravity == GradientGravity.all) {
            super.onDraw(canvas);
            return;
        }
        float w = getWidth();
        float h = getHeight();
        boolean horizontal = gravity == GradientGravity.left || gravity == GradientGravity.right;
        float length = horizontal ? w : h;
        // From transparent on the far side of the middle fifth to opaque on the gravity's side.
        boolean far = gravity == GradientGravity.right || gravity == GradientGravity.bottom;
        // Example: gravity right in a 1000-wide view runs from transparent at 400 to opaque at
        // 600; left swaps the ends, opaque at 400 and transparent at 600. CLAMP holds the end
        // colours beyond them.
        float from = length * (far ? 0.4f : 0.6f);
        float to = length * (far ? 0.6f : 0.4f);
        maskPaint.setShader(horizontal
                ? new LinearGradient(from, 0, to, 0, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP)
                : new LinearGradient(0, from, 0, to, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        // The layer limits DST_IN to this image, so what lies behind the view, such as the photo
        // under it in FaceJoinView, is not erased.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        canvas.drawRect(0, 0, w, h, maskPaint);
        canvas.restoreToCount(layer);
    }
}
