/*
 * Downloads images into a shared disk cache and reads them back, either as raw bytes or as a
 * decoded Bitmap. downloadToDisk streams an HTTP response into a cache editor under a key, with up
 * to two attempts and a size cap. loadFromDisk opens the entry under the same key and peeks at its
 * first bytes to choose between copying raw bytes and decoding a Bitmap, which it also puts in the
 * memory cache. Both static methods take their caches from the ImageCache in cacheHolder and
 * return null when it has no disk cache.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

public final class ImageDiskCache {
    private static final String LOG_COMPONENT_NAME = "ssp_ImageView2";
    /**
     * 12582912 is 12 × 1024 × 1024 bytes, applied both when downloading and when copying raw bytes
     * from disk; a stream fails only once its running total goes above this, so a body of exactly
     * this size passes.
     */
    private static final int MAX_DOWNLOAD_BYTES = 12582912;
    /**
     * Number of leading bytes peeked at in loadFromDisk, also used as the mark limit so reset
     * stays valid after reading that many.
     */
    private static final int SIGNATURE_HEADER_SIZE = 512;
    public static volatile ImageDiskCache instance;

    public final ImageCache cacheHolder;
    public final Object lock = new Object();
    public final HashMap pendingRequests;

    /**
     * The Context serves only to obtain the ImageCache whose disk and memory caches both static
     * methods use.
     */
    public ImageDiskCache(Context context) {
        new HashMap<>();
        new HashMap<>();
        this.pendingRequests = new HashMap<>();
        this.cacheHolder = ImageCache.getInstance(context);
    }

    /**
     * Returns null without a disk cache, otherwise a DownloadResult whose flag says whether the
     * entry was committed. No connection, a non-2xx status, a null editor or any exception sends
     * the loop to the next attempt, and after two such attempts it returns DownloadResult(false).
     */
    public static DownloadResult downloadToDisk(ImageDiskCache imageDiskCache, String url, String cacheKey) {
        DiskCache diskCache = imageDiskCache.cacheHolder.diskCache;
        if (diskCache == null) {
            return null;
        }
        // With the timeout scaled by attempt, the first try passes 5000 and the second 10000 to
        // HttpConnector.
        int maxAttempts = 2;
        for (int attempt = 1; attempt <= maxAttempts; attempt++) {
            HttpURLConnection connection = null;
            OutputStream outputStream = null;
            InputStream inputStream = null;
            DiskCacheEditor editor = null;
            int total = 0;
            SystemClock.uptimeMillis();
            // each retry waits longer
            int connectTimeout = 5000 * attempt;
            DownloadResult result = null;
            try {
                connection = HttpConnector.openConnection(connectTimeout, url, null);
                // Only a 2xx status opens a cache editor; any other status leaves result null, so
                // the code below disconnects and tries again.
                if (connection != null && connection.getResponseCode() >= 200 && connection.getResponseCode() < 300) {
                    editor = diskCache.edit(cacheKey);
                    if (editor != null) {
                        outputStream = editor.newOutputStream();
                        inputStream = connection.getInputStream();
                        // The body is copied in 8 KiB chunks, and total is checked against the cap
                        // before each chunk is written.
                        byte[] chunk = new byte[8192];
                        boolean writeSuccess;
                        while (true) {
                            int read = inputStream.read(chunk);
                            if (read == -1) {
                                outputStream.flush();
                                // An editor with errors is committed as failed, its entry removed (no
                                // partial file stays under cacheKey) and the write reported as failed.
                                if (editor.hasErrors) {
                                    DiskCache.completeEdit(editor.cache, editor, false);
                                    editor.cache.remove(editor.entry.key);
                                } else {
                                    DiskCache.completeEdit(editor.cache, editor, true);
                                }
                                // Trim and journal flush run under the cache's monitor after the
                                // edit is completed, so size accounting and the journal include
                                // the committed or removed entry.
                                synchronized (diskCache) {
                                    diskCache.checkNotClosed();
                                    diskCache.trimToSize();
                                    diskCache.journalWriter.flush();
                                }
                                writeSuccess = !editor.hasErrors;
                                break;
                            }
                            total += read;
                            // Example: after 1536 full chunks total is exactly 12582912 and still
                            // passes; one more byte fails the download.
                            if (total > MAX_DOWNLOAD_BYTES) {
                                // too large: discard the partial entry
                                DiskCache.completeEdit(editor.cache, editor, false);
                                writeSuccess = false;
                                break;
                            }
                            outputStream.write(chunk, 0, read);
                        }
                        SystemClock.uptimeMillis();
                        SystemClock.uptimeMillis();
                        // A result is built even when writeSuccess is false, so a too-large body
                        // or an editor with errors is returned as failed rather than retried.
                        result = new DownloadResult(writeSuccess);
                    }
                }
            } catch (Throwable e) {
                // Aborting the editor has its own try so a failure there cannot skip the logging
                // and cleanup; the loop then continues with the next attempt.
                try {
                    if (editor != null) {
                        DiskCache.completeEdit(editor.cache, editor, false);
                    }
                } catch (Throwable e2) {
                }
                try {
                    Log.e(LOG_COMPONENT_NAME, "downloadToDisk failed: " + url, e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    closeQuietly(outputStream);
                    closeQuietly(inputStream);
                }
                continue;
            }
            // Reached on normal completion, including the non-2xx and null-editor cases where
            // result stays null and the loop retries.
            if (connection != null) {
                connection.disconnect();
            }
            if (result == null) {
                continue;
            }
            closeQuietly(outputStream);
            closeQuietly(inputStream);
            return result;
        }
        return new DownloadResult(false);
    }

    /**
     * Accepts null and swallows every Throwable, so a failing close on a cleanup path cannot
     * replace the method's result.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable th) {
        }
    }

    /**
     * Returns null for a missing disk cache, a missing or empty entry, an oversized raw entry, a
     * failed decode or any exception. Otherwise the LoadResult holds either raw bytes with a null
     * bitmap, or a decoded bitmap with null bytes; display appears only in the log message.
     */
    public static LoadResult loadFromDisk(ImageDiskCache imageDiskCache, String cacheKey, String display) {
        DiskCache diskCache = imageDiskCache.cacheHolder.diskCache;
        if (diskCache == null) {
            return null;
        }
        DiskCacheSnapshot diskCacheSnapshot = null;
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            diskCacheSnapshot = diskCache.get(cacheKey);
            if (diskCacheSnapshot == null) {
                return null;
            }
            inputStream = diskCacheSnapshot.inputStreams[0];
            // Wrapping only when needed ensures mark and reset below work on a stream that
            // supports them.
            bufferedInputStream = inputStream instanceof BufferedInputStream ? ((BufferedInputStream) inputStream) : new BufferedInputStream(inputStream);
            byte[] sigData = new byte[SIGNATURE_HEADER_SIZE];
            bufferedInputStream.mark(SIGNATURE_HEADER_SIZE);
            // One read may return fewer than 512 bytes, so sigLen, not the array length, is passed
            // to the detectors.
            int sigLen = bufferedInputStream.read(sigData);
            if (sigLen <= 0) {
                return null;
            }
            // Rewinds to the mark so the copy or decode below starts at the entry's first byte
            // rather than after the peeked header.
            bufferedInputStream.reset();
            boolean asciiPrefix = ImageTypeDetector.hasAsciiSignature(sigData, sigLen);
            boolean binaryPrefix = ImageTypeDetector.hasBinarySignature(sigData, sigLen);
            checkImageHeader(sigData, sigLen);
            if (asciiPrefix || binaryPrefix) {
                // these formats are returned as raw bytes instead of a decoded bitmap
                ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(32768, MAX_DOWNLOAD_BYTES));
                byte[] chunk = new byte[8192];
                int total = 0;
                boolean overflow = false;
                while (true) {
                    int read = bufferedInputStream.read(chunk);
                    if (read == -1) {
                        break;
                    }
                    total += read;
                    if (total > MAX_DOWNLOAD_BYTES) {
                        overflow = true;
                        break;
                    }
                    out.write(chunk, 0, read);
                }
                // An entry over the cap yields null rather than truncated bytes.
                if (overflow) {
                    return null;
                }
                out.flush();
                byte[] bytes = out.toByteArray();
                if (bytes.length == 0) {
                    return null;
                }
                SystemClock.uptimeMillis();
                return new LoadResult(null, bytes);
            }
            // Only decoded bitmaps are stored in the memory cache under cacheKey; raw-byte results
            // are not.
            Bitmap decoded = BitmapDecoder.decode(null, bufferedInputStream, 0, 0);
            if (decoded == null) {
                return null;
            }
            imageDiskCache.cacheHolder.memoryCache.put(cacheKey, decoded);
            SystemClock.uptimeMillis();
            decoded.getByteCount();
            return new LoadResult(decoded, null);
        } catch (Throwable e) {
            Log.e(LOG_COMPONENT_NAME, "loadFromDiskClassified failed: " + display, e);
            return null;
        } finally {
            // Runs on every path, including early null returns; the snapshot is closed last and
            // its errors ignored.
            closeQuietly(bufferedInputStream);
            closeQuietly(inputStream);
            if (diskCacheSnapshot != null) {
                try {
                    diskCacheSnapshot.close();
                } catch (Throwable th) {
                }
            }
        }
    }

    // Matches WebP, PNG and JPEG signatures; the outcome is not used.
    public static void checkImageHeader(byte[] headerBytes, int size) {
        if (size <= 0) {
            return;
        }
        if (ImageTypeDetector.hasAsciiSignature(headerBytes, size)) {
            return;
        }
        // Each check tests size before indexing (12, 8, then 2 bytes), so a short read never reads
        // past the bytes filled in.
        if (size >= 12 && headerBytes[0] == 82 && headerBytes[1] == 73 && headerBytes[2] == 70 && headerBytes[3] == 70 && headerBytes[8] == 87 && headerBytes[9] == 69 && headerBytes[10] == 66 && headerBytes[11] == 80) {
            return;
        }
        if (size >= 8 && (headerBytes[0] & 255) == 137 && headerBytes[1] == 80 && headerBytes[2] == 78 && headerBytes[3] == 71) {
            return;
        }
        if (size >= 2 && (headerBytes[0] & 255) == 255) {
            return;
        }
    }
}
