/*
 * Sends the reporter's pending statistics. Under StatsReporter.LOCK it clears the dirty flag,
 * refreshes, and takes a snapshot of the start time, the reference count and every positive
 * request count. It then reports outside the lock. A failed report marks the data dirty again and
 * schedules another flush.
 */
package com.norvabex.sspsdk.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Flushes the collected statistics.
 */
public final class StatsFlushTask implements Runnable {
    public final StatsReporter reporter;

    public StatsFlushTask(StatsReporter statsReporter) {
        reporter = statsReporter;
    }

    @Override
    public final void run() {
        reporter.flushScheduled.set(false);

        final long startTime;
        final int refCount;
        final Map<String, Integer> requests;
        synchronized (StatsReporter.LOCK) {
            // Nothing has changed since the last flush, so nothing is sent.
            if (!reporter.dirty.getAndSet(false)) {
                return;
            }

            reporter.refresh();

            // Snapshot the counters while holding the lock.
            startTime = reporter.startTime;
            refCount = reporter.refCount.get();
            // Copies keys with counts above zero into a plain map, so reporting outside the lock
            // sees fixed values. The map's capacity is at least 16.
            requests = new HashMap<>(Math.max(16, reporter.requests.size()));
            for (Map.Entry<String, AtomicInteger> entry : reporter.requests.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    final int value = entry.getValue().get();
                    if (value > 0) {
                        requests.put(entry.getKey(), value);
                    }
                }
            }
        }

        try {
            reporter.report(startTime, refCount, requests);
        } catch (Throwable e) {
            // Mark the data as pending again and schedule another flush.
            synchronized (StatsReporter.LOCK) {
                reporter.dirty.set(true);
                reporter.scheduleFlush();
            }
        }
    }
}
