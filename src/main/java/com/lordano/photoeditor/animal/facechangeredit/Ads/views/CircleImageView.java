/*
 * Draws with a shader instead of clipping. The matrix scales the bitmap to cover the padded
 * content box and centres it, then a circle whose radius is half the box's shorter side is painted
 * with that shader.
 */
package com.lordano.photoeditor.animal.facechangeredit.Ads.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its bitmap scaled to fill the view, cropped to the largest centred
 * circle. A drawable that is not a bitmap is drawn as a plain ImageView does.
 */
public class CircleImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Other drawables, or none at all, fall back to ImageView's own drawing, scaleType
        // included.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn before layout gives a size, which also keeps the scale from becoming
        // zero or infinite.
        if (width <= 0 || height <= 0) return;
        // The larger ratio makes the bitmap cover both sides. A 200×100 bitmap in a 100×100 box
        // gives max(0.5, 1.0) = 1.0, so the scaled width of 200 overflows by 100.
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Centring offset: (100 - 200×1.0)/2 = -50 pushes half of the overflow out of each side,
        // plus the padding.
        matrix.postTranslate(getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f,
                getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f);
        // CLAMP matters only outside the bitmap, and the covering scale keeps that area out of the
        // circle.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // The radius is half the shorter side, so a 100×60 box gets a centred circle of radius 30
        // that touches the top and bottom edges.
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
                Math.min(width, height) / 2f, paint);
    }
}
