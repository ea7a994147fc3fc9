/*
 * Saves and reads pictures by name in one folder on external storage, so one screen can write a
 * picture and another can read it back. saveBitmap creates the folder when needed and picks the
 * format from the name. loadBitmap decodes a mutable bitmap so that the reader can draw on it.
 */
package org.aurona.lib.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the pictures the screens hand each other ("face.jpg", "customface.jpg") as files in one
 * hidden folder on external storage. A name ending in ".png" is kept as PNG, any other as JPEG.
 */
public class ImageFileLoader {

    public static File getFolder() {
        return new File(Environment.getExternalStorageDirectory(), ".instaface2/image");
    }

    /** The picture kept under that name, or null when there is none. */
    public static Bitmap loadBitmap(String name) {
        File file = new File(getFolder(), name);
        // Also returns null when a directory has that name.
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the picture under that name; false when it could not be written. */
    public static boolean saveBitmap(String name, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File folder = getFolder();
        // Its result is ignored; a missing folder shows up as an IOException when the file is
        // opened.
        folder.mkdirs();
        Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            // Quality 95 matters only for JPEG; PNG is lossless and ignores it.
            return bitmap.compress(format, 95, out);
        } catch (IOException e) {
            return false;
        }
    }
}
