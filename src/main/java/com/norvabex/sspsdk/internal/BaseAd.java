package com.norvabex.sspsdk.internal;

import android.content.Context;

import com.norvabex.sspsdk.QyAdSlot;

/**
 * Base of the ad wrappers: the ad item, its slot, the context and the listener; destroy() releases
 * what the wrapper holds.
 */
public abstract class BaseAd {
    public final AdItem adItem;
    public final QyAdSlot adSlot;
    public final Context context;
    public final AdListener adListener;

    public BaseAd(AdItem adItem, QyAdSlot adSlot, Context context, AdListener adListener) {
        this.adItem = adItem;
        this.adSlot = adSlot;
        this.context = context;
        this.adListener = adListener;
    }

    public abstract void destroy();
}
