/*
 * Blurs a bitmap by repeating box blurs over its ARGB ints. Each boxBlurTransposed call blurs the
 * rows and writes them out transposed. The second call of a pass, given the swapped sizes,
 * therefore blurs the original columns and restores the layout, so pixels holds the w x h image
 * again after every pass.
 */
package org.aurona.lib.effect.blur.core;

import android.graphics.Bitmap;

/** A Gaussian-like blur: three box-blur passes across and down, each channel on its own. */
public class BlurFilter {

    /**
     * Blurs with the given radius in pixels. With canReuse the bitmap itself is blurred when it
     * is mutable; otherwise a blurred copy is returned and the bitmap is left as it is.
     */
    public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuse) {
        // A mutable bitmap is needed because setPixels throws on an immutable one.
        Bitmap out = canReuse && bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return out;
        }
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlurTransposed(pixels, temp, w, h, radius);
            boxBlurTransposed(temp, pixels, h, w, radius);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each row of src over 2r+1 pixels (edges repeated), writing rows as columns of dst. */
    private static void boxBlurTransposed(int[] src, int[] dst, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                // Primes the window for x 0 with indices -r..r clamped into the row, so the left
                // edge pixel counts r+1 times.
                int p = src[row + Math.max(0, Math.min(i, w - 1))];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // Integer averages truncate: with r 1 the divisor is 3, so a sum of 400 gives 133.
                dst[x * h + y] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | (b / div);
                // Slides the window one step: it adds the pixel entering at x+r+1 and drops the
                // one leaving at x-r, both clamped to the row.
                int in = src[row + Math.min(x + r + 1, w - 1)];
                int outP = src[row + Math.max(x - r, 0)];
                a += (in >>> 24) - (outP >>> 24);
                red += ((in >> 16) & 0xff) - ((outP >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((outP >> 8) & 0xff);
                b += (in & 0xff) - (outP & 0xff);
            }
        }
    }
}
