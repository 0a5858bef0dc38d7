package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * SDK, app and device values for URL macros, tracking extras, ids and the player User-Agent, read
 * from the device and the app package of AppContext.context when first used.
 */
public final class SdkEnvironment {

    public static final SdkEnvironment instance = new SdkEnvironment();

    public final String appVersion;
    public final String osVersion = Build.VERSION.RELEASE;
    public final String deviceModel = Build.MODEL;

    public SdkEnvironment() {
        Context context = AppContext.context;
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // No context or no package info: the app version stays empty.
        }
        this.appVersion = version == null ? "" : version;
    }

    /**
     * The platform code of the monitoring macros: 0 is Android.
     */
    public final String getPlatform() {
        return "0";
    }

    public final String getSdkVersion() {
        return "1.0";
    }

    public final String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent != null ? agent : "Dalvik (Linux; U; Android " + osVersion + "; " + deviceModel + ")";
    }

    /**
     * The Android ID of the device, or "" when it cannot be read.
     */
    public final String getDeviceId() {
        Context context = AppContext.context;
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
