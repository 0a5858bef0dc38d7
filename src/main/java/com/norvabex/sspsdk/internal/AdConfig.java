package com.norvabex.sspsdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-ad action and UI configuration, parsed from the ad's "actConfig" and "uiConfig" JSON strings.
 */
public final class AdConfig {

    public boolean enabled;
    // Chances in percent (0..100) that CommonUtils.randomHit turns into checkCondition's result.
    public int startCondition;
    public int midCondition;
    public int endCondition;
    public int extraCondition;
    // 2 puts the close icon on the right; same defaults as a missing config.
    public int closeSide = 2;
    // 1 anchors the close icon to the background, anything else to the creative.
    public int closeAnchor = 1;

    public final void parseActConfig(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        enabled = o.optBoolean("enabled");
        startCondition = o.optInt("startCondition");
        midCondition = o.optInt("midCondition");
        endCondition = o.optInt("endCondition");
        extraCondition = o.optInt("extraCondition");
    }

    public final void parseUiConfig(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        closeSide = o.optInt("closeSide", closeSide);
        closeAnchor = o.optInt("closeAnchor", closeAnchor);
    }
}
