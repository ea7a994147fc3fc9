/*
 * Resizes a bitmap with filtering.
 */
package org.aurona.lib.bitmap;

import android.graphics.Bitmap;

public class BitmapScaler {

    /** A filtered copy at width x height (the source itself when it has that size already). */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        // Returns null for a missing or recycled source or for a size that is not positive, so
        // callers must check the result.
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
