package com.norvabex.sspsdk.internal;

/**
 * Outcome of ImageDiskCache.downloadToDisk: whether the body was written to the disk cache.
 */
public final class DownloadResult {
    public final boolean success;

    public DownloadResult(boolean success) {
        this.success = success;
    }
}
