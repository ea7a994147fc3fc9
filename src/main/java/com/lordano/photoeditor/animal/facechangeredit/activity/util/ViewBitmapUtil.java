/*
 * Snapshots a view by drawing it onto a canvas over a new bitmap; the caller owns the result.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class ViewBitmapUtil {

    private ViewBitmapUtil() {
    }

    /**
     * The view as it shows now, background included, in a new bitmap of its size; null before
     * it is laid out.
     */
    public static Bitmap getViewBitmap(View view) {
        // createBitmap throws on a zero side, so this check has to come first.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
