package com.norvabex.sspsdk.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends an ad item's own tracking URLs for an event, once per item and event, by HTTP GET on the
 * TaskScheduler's thread; the third-party tracker's requests carry the item's thirdHeaders.
 */
public final class ReportManager {
    public static volatile ReportManager instance;

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    public final void report(int event, AdItem item) {
        report(event, item, null);
    }

    /**
     * Collects the URLs each tracker of item gives for event (built through TrackingUrls), appends
     * the extra entries (may be null) as query parameters and requests them off the main thread.
     * A repeated event sends nothing; an event AdItem does not know is logged and dropped.
     */
    public final void report(int event, AdItem item, Map<String, String> extra) {
        final List<String> urls = new ArrayList<>();
        // The request headers of each URL: the item's thirdHeaders for the third-party tracker's.
        final List<Map<?, ?>> headers = new ArrayList<>();
        String query = extra != null ? CommonUtils.joinParams(extra, "&", "=", true) : "";
        try {
            if (!item.markEventOnce(event)) {
                return;
            }
            for (Object tracker : item.trackers.values()) {
                List<String> list = tracker != null ? ((TrackerProvider) tracker).getUrls(event, item) : null;
                if (list == null) {
                    continue;
                }
                for (String url : list) {
                    urls.add(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query);
                    headers.add(tracker instanceof ThirdPartyTracker ? item.thirdHeaders : null);
                }
            }
        } catch (Exception e) {
            SspLogger.log("ssp_report", "report(): event " + event, e);
            return;
        }
        TaskScheduler.getInstance().executor.execute(() -> {
            for (int i = 0; i < urls.size(); i++) {
                String url = urls.get(i);
                try {
                    HttpResponse response = HttpResponse.get(url, headers.get(i));
                    if (!response.isSuccess()) {
                        SspLogger.log("ssp_report", "report(): " + response.code + " " + url, null);
                    }
                } catch (Exception e) {
                    SspLogger.log("ssp_report", "report(): " + url, e);
                }
            }
        });
    }
}
