package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.provider.Settings;

/**
 * Device configuration: whether the device has its developer options on, read once from the
 * system settings of AppContext.context.
 */
public final class DeviceConfig {

    public static volatile DeviceConfig instance;

    public final boolean devMode;

    public DeviceConfig(Context context) {
        devMode = context != null && Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1;
    }

    public static DeviceConfig getInstance() {
        if (instance == null) {
            synchronized (DeviceConfig.class) {
                if (instance == null) {
                    instance = new DeviceConfig(AppContext.context);
                }
            }
        }
        return instance;
    }
}
