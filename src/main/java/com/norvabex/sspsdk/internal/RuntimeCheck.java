package com.norvabex.sspsdk.internal;

/**
 * Whether the SDK runs restricted; a restricted SDK does not publish the loaded config.
 */
public final class RuntimeCheck {
    /** Set by the host app to keep the config from being published. */
    public static volatile boolean restricted;

    public static boolean isRestricted() {
        return restricted;
    }
}
