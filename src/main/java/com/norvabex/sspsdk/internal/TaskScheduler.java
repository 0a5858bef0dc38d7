package com.norvabex.sspsdk.internal;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The SDK's background thread: config requests, event reports and stats flushes run on it. Stats
 * are flushed only once start() has run, after the config request finished.
 */
public final class TaskScheduler {
    public static volatile TaskScheduler instance;
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ssp_scheduler");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    /** Starts the stats flushing (once): stats counted so far are flushed, later ones follow. */
    public final void start() {
        if (started.compareAndSet(false, true)) {
            StatsReporter.getInstance().scheduleFlush();
        }
    }
}
