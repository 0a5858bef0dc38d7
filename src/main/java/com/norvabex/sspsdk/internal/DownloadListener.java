package com.norvabex.sspsdk.internal;

import java.io.File;

/**
 * Hears a package download on the main thread.
 */
public interface DownloadListener {

    /** Bytes downloaded so far of total (-1 when the length is unknown). */
    void onProgress(long downloaded, long total);

    void onComplete(File file);

    /** reason is "code:N;msg:..." */
    void onFailed(String reason);
}
