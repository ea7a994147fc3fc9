/*
 * Lazily creates one LruCache for bitmaps, sized in bytes: a heap limit of 256 MB gives 32 MB, and
 * the least recently used entries are evicted past it.
 */
package org.aurona.cache.memory;

import android.graphics.Bitmap;
import android.util.LruCache;

/** The library's shared in-memory bitmap cache, bounded to an eighth of the heap. */
public class MemoryCache {
    private static MemoryCache instance;
    private final LruCache<String, Bitmap> cache;

    private MemoryCache() {
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counting bytes rather than entries is what makes the limit a memory bound.
                return value.getByteCount();
            }
        };
    }

    public static synchronized MemoryCache getInstance() {
        if (instance == null) {
            instance = new MemoryCache();
        }
        return instance;
    }

    public void clear() {
        cache.evictAll();
    }
}
