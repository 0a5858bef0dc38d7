package com.norvabex.sspsdk.internal;

import java.util.List;

/**
 * Looks up the AppConfig of the app named by packageName among the configs the SDK config
 * response brought (ConfigOwner.appConfigs).
 */
public class AppConfigBase {
    public String packageName;
    /** Given at construction; answered when the stored configs have none for the package. */
    public final AppConfig config;

    public AppConfigBase() {
        this(null);
    }

    public AppConfigBase(AppConfig config) {
        this.config = config;
    }

    /**
     * The stored config whose packageName matches, else the one given at construction (null when
     * none was given).
     */
    public AppConfig getConfig() {
        List<AppConfig> configs = ConfigOwner.appConfigs;
        if (configs != null && packageName != null) {
            for (AppConfig c : configs) {
                if (packageName.equals(c.packageName)) {
                    return c;
                }
            }
        }
        return config;
    }
}
