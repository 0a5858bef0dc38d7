/*
 * Items become JSON objects in list order, and fields that are null are left out instead of being
 * written as JSON null.
 */
package com.norvabex.sspsdk.internal;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes PingbackItems as a JSON array string, one object per item.
 */
public abstract class PingbackSerializer {

    public static String serialize(List<PingbackItem> items) throws JSONException {
        JSONArray array = new JSONArray();
        for (PingbackItem item : items) {
            // putOpt skips a null value, so an item without an adKey gives
            // {"requestId":…,"trackingInfo":…} alone; an empty list serializes to "[]".
            array.put(new JSONObject().putOpt("requestId", item.requestId)
                    .putOpt("trackingInfo", item.trackingInfo).putOpt("adKey", item.adKey));
        }
        return array.toString();
    }
}
