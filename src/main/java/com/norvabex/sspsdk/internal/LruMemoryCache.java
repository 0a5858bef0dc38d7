package com.norvabex.sspsdk.internal;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory LRU cache of decoded bitmaps; its size is counted in bitmap bytes.
 */
public final class LruMemoryCache extends LruCache<String, Bitmap> {

    public LruMemoryCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected final int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
