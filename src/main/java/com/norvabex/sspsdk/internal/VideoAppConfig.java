package com.norvabex.sspsdk.internal;

import java.util.Collections;

/**
 * Third party app configuration.
 * Falls back to built-in values when no configuration is found.
 */
public final class VideoAppConfig extends AppConfigBase {

    public VideoAppConfig() {
    }

    public VideoAppConfig(AppConfig config) {
        super(config);
    }

    /**
     * Get the configuration, or the default one if none is found currently.
     *
     * @return AppConfig
     */
    @Override
    public final AppConfig getConfig() {
        // Set on every call before delegating, so the base lookup always uses this package.
        packageName = "videoapp.example";
        AppConfig config = super.getConfig();
        // When nothing is found, a new default config is built on each call and is not kept.
        if (config == null) {
            config = new AppConfig();
            Collections.addAll(config.keys, "qc_100001_100134");
            config.scheme = "examplevideo://videoapp.example/register_business/client";
            config.subType = "102";
            config.type = "101";
            config.packageName = "videoapp.example";
        }
        return config;
    }
}
