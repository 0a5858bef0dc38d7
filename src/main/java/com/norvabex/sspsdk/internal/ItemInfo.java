package com.norvabex.sspsdk.internal;

import org.json.JSONObject;

/**
 * Creative summary read from the creative JSON: app name, apk name, creative type ("image",
 * "video" or other) and title.
 */
public final class ItemInfo {
    public final String appName;
    public final String apkName;
    public final String creativeType;
    public final String title;

    public ItemInfo(JSONObject creative) {
        this.appName = creative.optString("appName");
        this.apkName = creative.optString("apkName");
        this.creativeType = creative.optString("creativeType");
        this.title = creative.optString("title");
    }

    @Override
    public final String toString() {
        return ", appName='" + appName + "', apkName='" + apkName + "', creativeType='" + creativeType
                + "', title='" + title + '\'';
    }
}
