package com.norvabex.sspsdk.internal;

/**
 * Global feature switch for ad caching and the extra ad parameters; on unless the host turns it off.
 */
public abstract class FeatureSwitch {

    public static volatile boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }
}
