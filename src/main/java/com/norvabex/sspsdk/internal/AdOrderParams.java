package com.norvabex.sspsdk.internal;

/**
 * Order parameters of one bidding/waterfall item. validDuration is in the unit of the request
 * time it is added to.
 */
public final class AdOrderParams {
    public double price;
    public int orderItemType;
    public String acid;
    public int priority;
    public long validDuration;
    public String slotId;
}
