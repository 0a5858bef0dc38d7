package com.norvabex.sspsdk.internal;

import java.util.ArrayList;

/**
 * One ad request and its response: the material, placement and zone ids, the tunnel string and the
 * AdItems it delivered.
 */
public final class AdGroup {

    public AdMaterial material;
    public String placementId;
    public String adZoneId;
    public String tunnel;
    public final ArrayList<AdItem> items = new ArrayList<>();
}
