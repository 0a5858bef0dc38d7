package com.norvabex.sspsdk.internal;

/**
 * The two process-wide ids received with the config; ConfigResponseHandler persists them through
 * PrefStore when they change.
 */
public final class SharedIds {
    public static volatile String primaryId;
    public static volatile String secondaryId;
}
