/*
 * Handles the reply to the configuration request. On success it parses the "msg" object into a new
 * SdkConfig on the owner, stores changed ids in SharedIds and PrefStore, and saves extra values.
 * On failure it skips parsing. Both paths then hand the owner's config to ConfigManager at most
 * once, guarded by the started flag and a restriction check. They then signal readiness and start
 * the TaskScheduler.
 */
package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 配置请求的回调处理。
 */
public final class ConfigResponseHandler implements ResponseCallback {

    public final ConfigOwner owner;

    public ConfigResponseHandler(ConfigOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(String responseStr, HttpResponse response) {
        ConfigOwner owner = this.owner;
        try {
            JSONObject msg = new JSONObject(responseStr).getJSONObject("msg");
            SdkConfig config = new SdkConfig();
            // The new config is attached before its fields are filled, so if parsing throws
            // partway, the owner keeps a partly filled config.
            owner.config = config;
            config.version = msg.optInt("");
            owner.config.interval = msg.optLong("");
            owner.config.expireTime = msg.optLong("");
            // enabled is true only when the value is exactly 1. A missing value defaults to 0,
            // which gives false.
            owner.config.enabled = msg.optInt("", 0) == 1;
            owner.config.timeout = msg.optInt("", 15000);
            owner.config.label = TextUtil.limit(32, msg.optString(""), "");
            ConfigOwner.parseArray(msg.optJSONArray(""));
            String secondary = msg.optString("");
            // An id is written to memory and preferences only when it is non-empty and differs
            // from the current one.
            if (!TextUtils.isEmpty(secondary) && !secondary.equals(SharedIds.secondaryId)) {
                SharedIds.secondaryId = secondary;
                PrefStore.get(AppContext.context).putString("", "", secondary);
            }
            String primary = msg.optString("");
            if (!TextUtils.isEmpty(primary) && !primary.equals(SharedIds.primaryId)) {
                SharedIds.primaryId = primary;
                PrefStore.get(AppContext.context).putString("", "", primary);
            }
            HashMap<String, String> values = new HashMap<>(5);
            values.put("", msg.optString("", null));
            values.put("ql_misc", msg.optString("ql_misc", null));
            values.put("", msg.optString("simd"));
            values.put("", msg.optString("", "0"));
            // The map holds strings, so the long default is turned into text before saving.
            values.put("simet", "" + msg.optLong("simet", 2592000000L));
            PrefStore.get(AppContext.context).putAll(values);
        } catch (Exception e) {
            // 解析失败时忽略
        }
        ConfigManager manager = ConfigManager.getInstance();
        SdkConfig config = this.owner.config;
        // compareAndSet lets only the first response hand over the config and send message 1. When
        // the SDK is restricted, the flag stays false.
        if (!RuntimeCheck.isRestricted() && manager.started.compareAndSet(false, true)) {
            manager.config = config;
            manager.handler.sendEmptyMessage(1);
        }
        // Readiness is signalled even when parsing threw, because the catch above swallows the
        // error.
        ConfigNotifier.notifyReady();
        TaskScheduler.getInstance().start();
    }

    @Override
    public final void onFailure(HttpResponse response) {
        ConfigManager manager = ConfigManager.getInstance();
        SdkConfig config = this.owner.config;
        if (!RuntimeCheck.isRestricted() && manager.started.compareAndSet(false, true)) {
            manager.config = config;
            manager.handler.sendEmptyMessage(1);
        }
        ConfigNotifier.notifyReady();
        TaskScheduler.getInstance().start();
    }
}
