package com.norvabex.sspsdk.internal;

/**
 * One pingback record of the ad tunnel data: request id, tracking info and ad key.
 */
public final class PingbackItem {

    public String requestId;
    public String trackingInfo;
    public String adKey;

    public PingbackItem(AdMaterial material) {
        this.requestId = material.requestId;
    }
}
