/*
 * Checks the image loading chain behind QYNiceImageView against a loopback server: a download is
 * stored in the disk cache under the MD5 of its URL, decoded into the memory cache, and later
 * shows are served from memory or, after eviction, from disk. The second test calls
 * ImageDiskCache's static download and load helpers directly to probe the size limit, failed
 * responses and GIF bodies.
 */
package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.norvabex.sspsdk.component.imageview.QYNiceImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Bitmap really encode and decode PNG, so sizes and pixel colors
 * survive the round trip through the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDiskCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
        // Both cache singletons are reset so each test starts with fresh cache objects.
        ImageDiskCache.instance = null;
        ImageCache.instance = null;
    }

    private Bitmap show(String url) throws InterruptedException {
        QYNiceImageView view = new QYNiceImageView(context);
        view.setImageUrl(url);
        // Loading is asynchronous, so this polls in real time for up to 500 rounds of 10 ms, about
        // five seconds, idling the main looper so the result can be posted to the view.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void setImageUrl_downloadsOnceThenShowsFromMemoryAndDisk() throws Exception {
        Bitmap source = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.bodies.put("/a.png", png.toByteArray());
        String url = server.url("/a.png");
        String key = CommonUtils.md5(url);

        Bitmap shown = show(url);
        assertEquals(4, shown.getWidth());
        // Pixel (3, 2) is the bottom-right corner of the 4 by 3 source.
        assertEquals(Color.RED, shown.getPixel(3, 2));
        ImageCache cache = ImageCache.getInstance(context);
        assertEquals(shown, cache.getBitmap(key));
        // The disk entry holds the PNG bytes exactly as served, not a re-encoded bitmap.
        assertEquals(png.size(), new File(FileUtil.getCacheDir(context), key + ".0").length());

        // The second show of the same URL gets the bitmap already held in memory.
        assertEquals(shown, show(url));
        cache.memoryCache.evictAll();
        assertEquals(3, show(url).getHeight());
        assertTrue(cache.getBitmap(key) != null);
        // Three shows cost one request: memory serves the second and, after eviction, disk serves
        // the third and fills memory again.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void downloadToDisk_keepsBodiesUpToTheLimitAndRawGifs() throws Exception {
        ImageDiskCache cache = new ImageDiskCache(context);
        // 12582912 bytes, which is 12 MiB, is the largest body the download accepts and stores
        // whole.
        byte[] limit = new byte[12582912];
        server.bodies.put("/limit", limit);
        assertTrue(ImageDiskCache.downloadToDisk(cache, server.url("/limit"), "limit").success);
        assertEquals(limit.length, new File(FileUtil.getCacheDir(context), "limit.0").length());

        server.bodies.put("/big", new byte[limit.length + 1]);
        // One byte over the limit fails and leaves neither a cache entry nor a temporary file
        // behind.
        assertFalse(ImageDiskCache.downloadToDisk(cache, server.url("/big"), "big").success);
        assertNull(cache.cacheHolder.diskCache.get("big"));
        assertFalse(new File(FileUtil.getCacheDir(context), "big.0.tmp").exists());

        server.requests.clear();
        server.status = 404;
        assertFalse(ImageDiskCache.downloadToDisk(cache, server.url("/none"), "none").success);
        // The requests list was cleared first, so two entries mean a single failed download
        // reached the server twice.
        assertEquals(2, server.requests.size());
        assertNull(ImageDiskCache.loadFromDisk(cache, "none", "none"));

        server.status = 200;
        byte[] gif = "GIF89a\1\0\1\0\0\0\0;".getBytes("ISO-8859-1");
        server.bodies.put("/g.gif", gif);
        assertTrue(ImageDiskCache.downloadToDisk(cache, server.url("/g.gif"), "gif").success);
        LoadResult raw = ImageDiskCache.loadFromDisk(cache, "gif", "gif");
        // The body starting with the GIF89a signature is returned as raw bytes without a decoded
        // bitmap, and nothing for it enters the memory cache.
        assertArrayEquals(gif, raw.bytes);
        assertNull(raw.bitmap);
        assertNull(cache.cacheHolder.getBitmap("gif"));
    }
}
