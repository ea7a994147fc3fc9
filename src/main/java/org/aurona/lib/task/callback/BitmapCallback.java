/*
 * A single callback through which a finished Bitmap is handed back to its caller.
 */
package org.aurona.lib.task.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
