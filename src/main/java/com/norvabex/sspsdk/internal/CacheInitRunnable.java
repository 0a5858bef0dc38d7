package com.norvabex.sspsdk.internal;

/**
 * Tells the download listener, on the main thread, the lengths restored from a cached record.
 */
public final class CacheInitRunnable implements Runnable {
    public final DownloadState state;
    public final long totalLength;
    public final long downloadedLength;

    public CacheInitRunnable(DownloadState state, long totalLength, long downloadedLength) {
        this.state = state;
        this.totalLength = totalLength;
        this.downloadedLength = downloadedLength;
    }

    @Override
    public final void run() {
        state.listener.onProgress(downloadedLength, totalLength);
    }
}
