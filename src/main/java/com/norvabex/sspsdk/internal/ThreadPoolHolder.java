package com.norvabex.sspsdk.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the shared background executor (downloads and image loads).
 */
public abstract class ThreadPoolHolder {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
