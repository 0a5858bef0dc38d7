package com.norvabex.sspsdk.internal;

/**
 * Keys of AdItem.transparentEventUrls: the event code as a string, so keyOf(5) is "5", the start URL.
 */
public abstract class KeyUtils {

    public static String keyOf(int event) {
        return String.valueOf(event);
    }
}
