package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A platform tracking configuration from "iqiyiTracking": base url, params, the event codes it
 * reports and extra params per event code ("exts"). Cupid tracking signs its URLs itself; the
 * subclasses sign the AdX and Qilin way.
 */
public class TrackingEvent implements TrackerProvider {

    public HashMap params;
    public String url;
    public final List<String> events = new ArrayList<>();
    public HashMap<String, HashMap> exts;

    /**
     * For a listed event: the url with params and the event's exts appended, macros and common
     * params filled in, then signed.
     */
    @Override
    public final List<String> getUrls(int event, AdItem item) {
        String key = String.valueOf(event);
        if (TextUtils.isEmpty(url) || !events.contains(key)) return null;
        HashMap all = params == null ? new HashMap() : new HashMap(params);
        if (exts != null && exts.get(key) != null) all.putAll(exts.get(key));
        String query = CommonUtils.joinParams(all, "&", "=", false);
        String u = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        u = TrackingUrls.replaceMacros(event, u, item, item.getRequestInfo());
        return Collections.singletonList(sign(TrackingUrls.buildMacroParams(event, item, u)));
    }

    public String sign(String url) {
        return TrackingUrls.appendCupidTracking(url);
    }
}
