package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The "gcp" object of the ad JSON, kept as the "rwp" tracker: its url with its params, macros
 * filled in, for every event.
 */
public final class GcpParam implements TrackerProvider {

    public HashMap params;
    public String url;

    @Override
    public final List<String> getUrls(int event, AdItem item) {
        if (TextUtils.isEmpty(url)) return null;
        String query = params == null ? "" : CommonUtils.joinParams(params, "&", "=", false);
        String u = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        return Collections.singletonList(TrackingUrls.replaceMacros(event, u, item, item.getRequestInfo()));
    }
}
