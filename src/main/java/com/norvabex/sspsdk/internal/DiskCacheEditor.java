/*
 * Wraps the entry's temporary file in a stream whose write, flush and close never throw; each
 * IOException only sets hasErrors, so a caller learns of a failed write only by reading that flag
 * after closing.
 */
package com.norvabex.sspsdk.internal;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Editor of one disk cache entry: the value is written to the entry's temporary file and
 * published by DiskCache.completeEdit. Write errors are recorded in hasErrors instead of thrown.
 */
public final class DiskCacheEditor {
    public final DiskCache cache;
    public final DiskCacheEntry entry;
    /**
     * Volatile, so a flag set on the thread that writes is seen by any thread that reads it later.
     */
    public volatile boolean hasErrors;

    public DiskCacheEditor(DiskCache cache, DiskCacheEntry entry) {
        this.cache = cache;
        this.entry = entry;
    }

    /**
     * Each call opens the temporary file without append, so it starts empty; a file that cannot be
     * created throws here instead.
     */
    public final OutputStream newOutputStream() throws FileNotFoundException {
        return new FilterOutputStream(new FileOutputStream(entry.dirtyFile(0))) {
            @Override
            public void write(int b) {
                try {
                    out.write(b);
                } catch (IOException e) {
                    hasErrors = true;
                }
            }

            // Passes the whole range in one call, where FilterOutputStream would otherwise write
            // it byte by byte.
            @Override
            public void write(byte[] b, int off, int len) {
                try {
                    out.write(b, off, len);
                } catch (IOException e) {
                    hasErrors = true;
                }
            }

            @Override
            public void flush() {
                try {
                    out.flush();
                } catch (IOException e) {
                    hasErrors = true;
                }
            }

            // A failure while closing also only sets the flag.
            @Override
            public void close() {
                try {
                    out.close();
                } catch (IOException e) {
                    hasErrors = true;
                }
            }
        };
    }
}
