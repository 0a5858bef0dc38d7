package com.norvabex.sspsdk.internal;

/**
 * Host white-listed for Qilin URL signing; TrackingUrls gives it its default when empty.
 */
public abstract class TrackingHost {

    public static volatile String hostUrl;
}
