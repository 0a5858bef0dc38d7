package com.norvabex.sspsdk.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the SDK config published by the first finished config request (see
 * ConfigResponseHandler); that request then sends message 1 to the handler.
 */
public final class ConfigManager {
    public static volatile ConfigManager instance;
    public final AtomicBoolean started = new AtomicBoolean(false);
    public volatile SdkConfig config;
    /** Main-thread handler; message 1 says the config was published. */
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 1) {
            SspLogger.log("ssp_config", "config published: " + (config != null ? config.version : -1), null);
        }
        return true;
    });

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }
}
