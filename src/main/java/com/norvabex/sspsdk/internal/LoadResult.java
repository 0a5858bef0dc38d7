package com.norvabex.sspsdk.internal;

import android.graphics.Bitmap;

/**
 * Outcome of ImageDiskCache.loadFromDisk: a decoded bitmap, or the raw bytes of an image that is
 * not decoded (the other one is null).
 */
public final class LoadResult {
    public final Bitmap bitmap;
    public final byte[] bytes;

    public LoadResult(Bitmap bitmap, byte[] bytes) {
        this.bitmap = bitmap;
        this.bytes = bytes;
    }
}
