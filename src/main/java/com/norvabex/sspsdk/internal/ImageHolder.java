package com.norvabex.sspsdk.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

/**
 * Binds one image load to its target view. Run off the main thread, it takes the bitmap from the
 * memory cache, else from the disk cache, else downloads it to the disk cache first; then
 * BitmapDisplayTask records it in state and shows it in imageView on the main thread.
 */
public final class ImageHolder implements Runnable {

    /** What the load has shown so far. */
    public static final class State {
        public Bitmap bitmap;
    }

    public final State state = new State();
    public final View imageView;
    public final String url;

    public ImageHolder(View imageView, String url) {
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public final void run() {
        ImageDiskCache cache = ImageDiskCache.instance;
        if (cache == null) {
            synchronized (ImageDiskCache.class) {
                if (ImageDiskCache.instance == null) {
                    ImageDiskCache.instance = new ImageDiskCache(imageView.getContext());
                }
                cache = ImageDiskCache.instance;
            }
        }
        String key = CommonUtils.md5(url);
        Bitmap bitmap = cache.cacheHolder.getBitmap(key);
        if (bitmap == null) {
            LoadResult result = ImageDiskCache.loadFromDisk(cache, key, url);
            if (result == null) {
                ImageDiskCache.downloadToDisk(cache, url, key);
                result = ImageDiskCache.loadFromDisk(cache, key, url);
            }
            if (result != null) {
                // Raw bytes (animated formats) are shown as their first frame.
                bitmap = result.bitmap != null ? result.bitmap : BitmapFactory.decodeByteArray(result.bytes, 0, result.bytes.length);
            }
        }
        TaskExecutor.INSTANCE.execute(new BitmapDisplayTask(this, bitmap));
    }
}
