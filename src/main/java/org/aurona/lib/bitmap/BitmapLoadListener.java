/*
 * Callback through which AsyncBitmapLoader returns its result.
 */
package org.aurona.lib.bitmap;

import android.graphics.Bitmap;

public interface BitmapLoadListener {
    /** Called on the main thread; the bitmap is null when the picture could not be read. */
    void onBitmapLoaded(Bitmap bitmap);
}
