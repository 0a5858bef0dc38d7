package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts SDK statistics per key since startTime and sends them to the report address. A count
 * marks the data dirty and schedules a StatsFlushTask, which sends a snapshot. Counters are
 * totals since startTime, so a resent snapshot replaces the last one.
 */
public final class StatsReporter {
    public static final Object LOCK = new Object();
    /** The report address; empty sends nothing. */
    public static volatile String reportUrl = "";
    /** Delay between a count (or a failed send) and the flush. */
    public static volatile long flushDelayMs = 30000L;
    public static volatile StatsReporter instance;

    public final AtomicBoolean dirty = new AtomicBoolean(false);
    public final AtomicBoolean flushScheduled = new AtomicBoolean(false);
    /** How many snapshots were taken (see refresh); the server sees it as a sequence number. */
    public final AtomicInteger refCount = new AtomicInteger(0);
    /** Counters per key; changed under LOCK. */
    public final Map<String, AtomicInteger> requests = new HashMap<>();
    public final long startTime = System.currentTimeMillis();

    public static StatsReporter getInstance() {
        if (instance == null) {
            synchronized (StatsReporter.class) {
                if (instance == null) {
                    instance = new StatsReporter();
                }
            }
        }
        return instance;
    }

    /** Adds delta to the counter of key and schedules a flush. */
    public final void add(String key, int delta) {
        synchronized (LOCK) {
            AtomicInteger counter = requests.get(key);
            if (counter == null) {
                requests.put(key, counter = new AtomicInteger(0));
            }
            counter.addAndGet(delta);
            dirty.set(true);
        }
        scheduleFlush();
    }

    /** Called under LOCK before each snapshot: counts the snapshot. */
    public final void refresh() {
        refCount.incrementAndGet();
    }

    /** Schedules one StatsFlushTask once the TaskScheduler has started; a pending one is enough. */
    public final void scheduleFlush() {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        if (scheduler.started.get() && flushScheduled.compareAndSet(false, true)) {
            scheduler.executor.schedule(new StatsFlushTask(this), flushDelayMs, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Sends the snapshot as query parameters (startTime, refCount and each counter) to reportUrl
     * by GET. An I/O error or a non-2xx status throws, so the caller keeps the data dirty.
     */
    public final void report(long startTime, int refCount, Map<String, Integer> requests) throws IOException {
        String url = reportUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("startTime", startTime);
        params.put("refCount", refCount);
        for (Map.Entry<String, Integer> entry : requests.entrySet()) {
            // Keys are built from event values, so they are encoded like the values.
            params.put(CommonUtils.urlEncode(entry.getKey()), entry.getValue());
        }
        HttpResponse response = HttpResponse.get(url + (url.contains("?") ? "&" : "?")
                + CommonUtils.joinParams(params, "&", "=", true), null);
        if (!response.isSuccess()) {
            throw new IOException("stats report failed: " + response.code);
        }
    }
}
