/*
 * Loads a picture from a Uri on one background thread and hands it to a BitmapLoadListener on the
 * main thread. decode reads the image twice. The first read gets only its size, to choose a
 * power-of-two sample size; the second reads the pixels. It then scales the bitmap down so its
 * longest side equals maxSize.
 */
package org.aurona.lib.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Decodes a picture from a Uri off the main thread, no side longer than maxSize. */
public class AsyncBitmapLoader {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void loadBitmap(Context context, final Uri uri, final int maxSize, final BitmapLoadListener listener) {
        // Taken here, on the caller's thread, so the worker needs only the resolver and not the
        // context.
        final ContentResolver resolver = context.getContentResolver();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(resolver, uri, maxSize);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapLoaded(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating any pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int longest = Math.max(options.outWidth, options.outHeight);
            // The sizes stay at -1 when the stream is not an image, which ends the load with null.
            if (longest <= 0) {
                return null;
            }
            int sample = 1;
            // Doubles the sample while halving still leaves at least maxSize. For a 4000-pixel
            // side and maxSize 1024, 4000/2 = 2000 passes but 4000/4 = 1000 does not, so sample is
            // 2 and the decoded side is about 2000.
            while (longest / (sample * 2) >= maxSize) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            options.inMutable = true;
            Bitmap bitmap;
            try (InputStream in = resolver.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
            // Sampling only reaches powers of two, so the exact size comes from the scaling below.
            if (longest <= maxSize) {
                return bitmap;
            }
            float scale = (float) maxSize / longest;
            Bitmap scaled = BitmapScaler.scale(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)));
            // Recycles the sampled bitmap only when scaling made a new one.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }
}
