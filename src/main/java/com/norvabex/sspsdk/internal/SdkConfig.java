package com.norvabex.sspsdk.internal;

/**
 * The remote SDK configuration, as ConfigResponseHandler parses it from the config response.
 */
public final class SdkConfig {
    public int version;
    public long interval;
    public long expireTime;
    public boolean enabled;
    /** Request timeout in ms; 15000 unless the config says otherwise. */
    public int timeout = 15000;
    /** A label of at most 32 characters. */
    public String label;
}
