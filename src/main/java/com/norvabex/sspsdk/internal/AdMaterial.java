package com.norvabex.sspsdk.internal;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Material of one ad request shared by its items: ssp type, player values by adnTokenKey, the
 * native-render switch, feed placement hints, the request id and the ad IP.
 */
public final class AdMaterial {

    public int sspType = 1;
    public final ConcurrentHashMap<String, PlayerValue> playerValues = new ConcurrentHashMap<>();
    public int nativeRender;
    public String nextRequestAds;
    public String firstAdIndex;
    public String adInterval;
    public String requestId;
    // Replaces the ad IP macros, so it is never null.
    public String adIp = "";
}
