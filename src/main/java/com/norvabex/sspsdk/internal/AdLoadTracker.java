package com.norvabex.sspsdk.internal;

/**
 * Counts ad load results into the StatsReporter.
 */
public final class AdLoadTracker {
    public static volatile AdLoadTracker instance;

    public static AdLoadTracker getInstance() {
        if (instance == null) {
            synchronized (AdLoadTracker.class) {
                if (instance == null) {
                    instance = new AdLoadTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Counts the load under "load_<adnType>_ok" or "load_<adnType>_fail_<code>" and adds the
     * elapsed ms to "load_<adnType>_ms". The message is logged, as counters hold no text.
     */
    public final void trackLoadResult(AdInfo info, long elapsedMs, String msg, int code, boolean success) {
        String key = "load_" + info.adnType;
        StatsReporter reporter = StatsReporter.getInstance();
        reporter.add(success ? key + "_ok" : key + "_fail_" + code, 1);
        reporter.add(key + "_ms", (int) elapsedMs);
        if (!success) {
            SspLogger.log("ssp_stats", "load failed: " + code + " " + msg, null);
        }
    }
}
