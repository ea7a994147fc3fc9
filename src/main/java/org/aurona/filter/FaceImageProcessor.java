/*
 * Turns a bitmap into a filtered copy by running every pixel through the chosen FilterType's
 * colour matrix. applyFilter does the work on one shared background thread and posts the result
 * back to the main thread. filter is the synchronous core it calls, and can also be used directly
 * off the main thread. Calls are processed one at a time, in the order they were made.
 */
package org.aurona.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.aurona.lib.task.callback.BitmapCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Applies the picture filters. Each filter is a 4x5 colour matrix (rows r, g, b, a; the fifth
 * column is an offset in 0..255) applied to every pixel; ORIGINAL has none and gives the picture
 * back unchanged.
 */
public class FaceImageProcessor {

    public enum FilterType {
        ORIGINAL(null),
        GRAY(new float[]{
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0, 0, 0, 1, 0}),
        SEPIA(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0}),
        INVERT(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0}),
        WARM(new float[]{
                1.1f, 0, 0, 0, 10,
                0, 1, 0, 0, 0,
                0, 0, 0.85f, 0, 0,
                0, 0, 0, 1, 0}),
        COOL(new float[]{
                0.85f, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1.1f, 0, 10,
                0, 0, 0, 1, 0}),
        // saturation 1.5 around the luminance weights 0.213, 0.715, 0.072
        VIVID(new float[]{
                1.3935f, -0.3575f, -0.036f, 0, 0,
                -0.1065f, 1.1425f, -0.036f, 0, 0,
                -0.1065f, -0.3575f, 1.464f, 0, 0,
                0, 0, 0, 1, 0}),
        BRIGHT(new float[]{
                1.2f, 0, 0, 0, 10,
                0, 1.2f, 0, 0, 10,
                0, 0, 1.2f, 0, 10,
                0, 0, 0, 1, 0});

        /**
         * Twenty floats in row order, five per output channel; null only for ORIGINAL.
         */
        final float[] matrix;

        FilterType(float[] matrix) {
            this.matrix = matrix;
        }
    }

    /**
     * A single worker thread, so filter jobs never run in parallel and they finish in submission
     * order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Filters the bitmap on a worker thread and hands the result to the callback on the main
     * thread. The source bitmap is left as it is.
     */
    public static void applyFilter(Context context, final Bitmap src, final FilterType filterType, final BitmapCallback callback) {
        // Built from the main looper so the callback runs on the main thread, whatever thread
        // calls applyFilter.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = filter(src, filterType);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapReady(result);
                    }
                });
            }
        });
    }

    /**
     * Returns a new filtered bitmap, or the source itself for ORIGINAL.
     */
    public static Bitmap filter(Bitmap src, FilterType filterType) {
        float[] m = filterType.matrix;
        if (m == null) {
            // The caller gets the very same object back, so recycling the result also recycles the
            // source.
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[4];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // The unsigned shift keeps alpha in 0..255; a signed shift would make an alpha of 128
            // or more negative.
            int a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            for (int row = 0; row < 4; row++) {
                int k = row * 5;
                // Example with GRAY on r 200, g 100, b 50: 0.299*200 + 0.587*100 + 0.114*50 =
                // 124.2, so each colour channel becomes 124.
                float v = m[k] * r + m[k + 1] * g + m[k + 2] * b + m[k + 3] * a + m[k + 4];
                // Rounds and clamps to 0..255: BRIGHT on a channel of 240 gives 1.2*240 + 10 =
                // 298, which is stored as 255.
                out[row] = Math.max(0, Math.min(255, Math.round(v)));
            }
            pixels[i] = (out[3] << 24) | (out[0] << 16) | (out[1] << 8) | out[2];
        }
        // The result is always ARGB_8888, whatever the source's config.
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }
}
