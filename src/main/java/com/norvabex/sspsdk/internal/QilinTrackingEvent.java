package com.norvabex.sspsdk.internal;

/**
 * The "qilinTracking" configuration: its URLs are signed the Qilin way.
 */
public final class QilinTrackingEvent extends TrackingEvent {

    @Override
    public final String sign(String url) {
        return TrackingUrls.appendQilinTracking(url);
    }
}
