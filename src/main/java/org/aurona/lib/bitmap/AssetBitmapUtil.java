/*
 * Decodes one image from the app's assets.
 */
package org.aurona.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmapUtil {

    /** The picture at that path in the app's assets, or null when it cannot be read. */
    public static Bitmap getImageFromAssets(Resources resources, String path) {
        try (InputStream in = resources.getAssets().open(path)) {
            // decodeStream also returns null for data it cannot decode, so null covers both a
            // missing file and a bad one; the stream is closed either way.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
