/*
 * Keeps one matrix from picture pixels to view pixels; the owning view draws with it and is
 * redrawn after every change. Fitting sets the matrix afresh, while every other command is
 * post-applied in view coordinates. Each command therefore acts on the picture as it already
 * shows, and the order of commands matters.
 */
package com.lordano.photoeditor.animal.facechangeredit.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * The matrix that places a picture in a view: fitted to cover an area, centred on it, then turned,
 * mirrored and zoomed about the view's centre and moved by the edit commands. It remembers whether
 * it places a picture yet, so a placement can be kept for the next picture.
 */
final class PicturePlacement {

    final Matrix matrix = new Matrix();

    private final View view;

    /**
     * True once the matrix places a picture.
     */
    private boolean placed;

    PicturePlacement(View view) {
        this.view = view;
    }

    /**
     * Forgets the placement and fits the picture to the area.
     */
    void refit(Bitmap picture, RectF area) {
        placed = false;
        fitUnlessPlaced(picture, area);
    }

    /**
     * Fits the picture to the area unless a placement is kept (nothing is placed without a picture
     * or an area).
     */
    void fitUnlessPlaced(Bitmap picture, RectF area) {
        if (!placed && picture != null && !area.isEmpty()) {
            // The larger scale covers the area and crops the overflow. Example: a 400 x 300
            // picture in an 800 x 800 area takes scale 8/3, shows 1067 x 800 and moves left by
            // about 133 to centre.
            float scale = Math.max(area.width() / picture.getWidth(), area.height() / picture.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(area.centerX() - picture.getWidth() * scale / 2, area.centerY() - picture.getHeight() * scale / 2);
            placed = true;
        }
        view.invalidate();
    }

    void rotate(float degrees) {
        matrix.postRotate(degrees, view.getWidth() / 2f, view.getHeight() / 2f);
        view.invalidate();
    }

    /**
     * Mirrors the picture across the axis at half the given angle: 180 mirrors left-right, 0
     * top-bottom.
     */
    void flip(float degrees) {
        double angle = Math.toRadians(degrees);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        Matrix mirror = new Matrix();
        mirror.setValues(new float[]{cos, sin, 0, sin, -cos, 0, 0, 0, 1});
        // Moving the view's centre to the origin before the mirror, and back after it, puts the
        // mirror axis through that centre.
        matrix.postTranslate(-view.getWidth() / 2f, -view.getHeight() / 2f);
        matrix.postConcat(mirror);
        matrix.postTranslate(view.getWidth() / 2f, view.getHeight() / 2f);
        view.invalidate();
    }

    void zoom(float scale) {
        matrix.postScale(scale, scale, view.getWidth() / 2f, view.getHeight() / 2f);
        view.invalidate();
    }

    void move(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        view.invalidate();
    }
}
