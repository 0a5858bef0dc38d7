package com.norvabex.sspsdk.internal;

import java.util.Map;

/**
 * Counts the events of AdInfo ads into the StatsReporter.
 */
public final class EventReporter {
    public static volatile EventReporter instance;

    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Counts event under "event_<event>_<adnType>", and each extra entry (may be null) under that
     * key followed by "_<name>_<value>".
     */
    public final void report(int event, AdInfo info, Map<String, String> extra) {
        String key = "event_" + event + "_" + info.adnType;
        StatsReporter reporter = StatsReporter.getInstance();
        reporter.add(key, 1);
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                reporter.add(key + "_" + entry.getKey() + "_" + entry.getValue(), 1);
            }
        }
    }
}
