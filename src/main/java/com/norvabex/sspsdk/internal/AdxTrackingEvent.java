package com.norvabex.sspsdk.internal;

/**
 * The "adxTracking" configuration: its URLs are signed the AdX way.
 */
public final class AdxTrackingEvent extends TrackingEvent {

    @Override
    public final String sign(String url) {
        return TrackingUrls.appendAdxTracking(url);
    }
}
