package com.norvabex.sspsdk.internal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The third-party tracking of the ad JSON: its "thirdPartyTracking" object maps an event code to
 * the array of URLs to request for that event, sent as the ad JSON gives them.
 */
public final class ThirdPartyTracker implements TrackerProvider {

    public final JSONObject tracking;

    public ThirdPartyTracker(JSONObject ad) {
        this.tracking = ad.optJSONObject("thirdPartyTracking");
    }

    @Override
    public final List<String> getUrls(int event, AdItem item) {
        JSONArray array = tracking == null ? null : tracking.optJSONArray(String.valueOf(event));
        if (array == null) return null;
        List<String> urls = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            String url = array.optString(i);
            if (!url.isEmpty()) {
                urls.add(url);
            }
        }
        return urls;
    }
}
