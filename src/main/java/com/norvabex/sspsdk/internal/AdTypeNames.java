package com.norvabex.sspsdk.internal;

/**
 * Short names of the ssp type codes, written as "sspadt:" in the tracking info.
 */
public abstract class AdTypeNames {

    private static final String[] NAMES = {"unknown", "splash", "interstitial", "native", "reward", "banner"};

    /**
     * Codes 1..5 give their name; any other code gives the code itself.
     */
    public static String nameOf(int sspType) {
        return sspType > 0 && sspType < NAMES.length ? NAMES[sspType] : String.valueOf(sspType);
    }
}
