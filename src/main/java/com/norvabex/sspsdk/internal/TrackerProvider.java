package com.norvabex.sspsdk.internal;

import java.util.List;

/**
 * A tracker of an ad item: the URLs it reports for one event.
 */
public interface TrackerProvider {

    /**
     * The URLs to request for the event, or null when the tracker reports nothing for it.
     */
    List<String> getUrls(int event, AdItem item);
}
