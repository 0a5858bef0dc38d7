package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Image cache implementation, Memory caching using LruCache and file caching.
 */
public final class ImageCache {

    public final LruMemoryCache memoryCache;
    public final DiskCache diskCache;
    public static volatile ImageCache instance;

    public ImageCache(Context context) {
        // 1/16 of the max memory above 128 MB, else 1/32, at most 8 MB.
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // Worked example: a 256 MB max gives 16 MB, capped to 8 MB. A 96 MB max gives 96 >> 5 = 3
        // MB.
        int cacheSize = maxMemory > 134217728 ? maxMemory >> 4 : maxMemory >> 5;
        cacheSize = Math.min(cacheSize, 8388608);
        memoryCache = new LruMemoryCache(cacheSize);

        DiskCache diskCache;
        // Failing to open the disk cache is not fatal. diskCache stays null and only the memory
        // cache is used.
        try {
            diskCache = DiskCache.open(FileUtil.getCacheDir(context));
        } catch (Throwable e) {
            diskCache = null;
            ErrorReporter.error("ssp_icp", "open disk cache failed", e);
        }
        this.diskCache = diskCache;
    }

    /**
     * Double-checked locking on the volatile field. The application context is used so the
     * singleton does not keep the caller's context.
     */
    public static ImageCache getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageCache.class) {
                if (instance == null) {
                    instance = new ImageCache(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Retrieve image bitmap from memory cache.
     *
     * @param key cache key
     * @return Bitmap
     */
    public final Bitmap getBitmap(String key) {
        // Reads the memory cache only. The disk cache is not consulted here.
        return memoryCache.get(key);
    }
}
