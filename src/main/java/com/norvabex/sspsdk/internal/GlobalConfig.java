package com.norvabex.sspsdk.internal;

/**
 * Global switches of the SDK.
 */
public final class GlobalConfig {
    /** When true, CommonUtils.toHttps rewrites "http://" URLs to "https://". */
    public static volatile boolean httpsEnabled;
}
