package com.norvabex.sspsdk.internal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests the SDK config from the config address and keeps what the response gave: the
 * SdkConfig here, the third-party app configs in {@link #appConfigs}.
 */
public final class ConfigOwner {
    /** The config address. */
    public static volatile String configUrl = "";
    /** App configs of the last config response; AppConfigBase looks packages up here. */
    public static volatile List<AppConfig> appConfigs = new ArrayList<>();
    /** Defaults until a response is parsed; the first finished request publishes it. */
    public volatile SdkConfig config = new SdkConfig();

    /**
     * Requests the config on the TaskScheduler's thread and hands the outcome to a
     * ConfigResponseHandler: onSuccess with the body of a 2xx response, onFailure on another
     * status or an I/O error.
     */
    public final void requestConfig() {
        final ConfigResponseHandler handler = new ConfigResponseHandler(this);
        TaskScheduler.getInstance().executor.execute(() -> {
            HttpResponse response;
            try {
                response = HttpResponse.get(configUrl, null);
            } catch (IOException e) {
                SspLogger.log("ssp_config", "requestConfig(): ", e);
                handler.onFailure(null);
                return;
            }
            if (response.isSuccess()) {
                handler.onSuccess(response.body, response);
            } else {
                handler.onFailure(response);
            }
        });
    }

    /**
     * Keeps the app configs of array (null keeps none): per object its "packageName", "type",
     * "subType", "scheme" and the strings of "keys".
     */
    public static void parseArray(JSONArray array) {
        List<AppConfig> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            AppConfig config = new AppConfig();
            config.packageName = object.optString("packageName", null);
            config.type = object.optString("type", null);
            config.subType = object.optString("subType", null);
            config.scheme = object.optString("scheme", null);
            JSONArray keys = object.optJSONArray("keys");
            for (int j = 0; keys != null && j < keys.length(); j++) {
                config.keys.add(keys.optString(j));
            }
            list.add(config);
        }
        appConfigs = list;
    }
}
