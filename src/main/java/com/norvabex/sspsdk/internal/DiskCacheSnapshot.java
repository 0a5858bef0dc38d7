package com.norvabex.sspsdk.internal;

import java.io.Closeable;
import java.io.InputStream;

/**
 * Read snapshot of one disk cache entry: the open stream of its committed value.
 */
public final class DiskCacheSnapshot implements Closeable {
    public final InputStream[] inputStreams;

    public DiskCacheSnapshot(InputStream[] inputStreams) {
        this.inputStreams = inputStreams;
    }

    @Override
    public final void close() {
        for (InputStream in : inputStreams) {
            ImageDiskCache.closeQuietly(in);
        }
    }
}
