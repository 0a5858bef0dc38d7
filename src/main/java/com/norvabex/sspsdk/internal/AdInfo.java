package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Ad description of the inline video and template paths. An ad without a video URL is an audio
 * ad, whose stream URL sits in extraJson under "audioUrl".
 */
public final class AdInfo {
    public int adId;
    public String videoUrl;
    public String backupVideoUrl;
    public JSONObject extraJson;
    public int videoDuration;
    public int adnType;

    public final boolean isVideo() {
        return !TextUtils.isEmpty(videoUrl);
    }

    /**
     * The cover image URL from extraJson ("coverUrl"); empty when there is none.
     */
    public final String getCoverUrl() {
        return extraJson == null ? "" : extraJson.optString("coverUrl");
    }
}
