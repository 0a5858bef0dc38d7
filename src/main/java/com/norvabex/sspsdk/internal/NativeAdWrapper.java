/*
 * Wraps a QiNativeAd in the BaseAd type, passing the other arguments to BaseAd and releasing the
 * wrapped ad on destroy.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.unionsdk.QiNativeAd;

/**
 * Native ad wrapper implementation.
 */
public final class NativeAdWrapper extends BaseAd {
    public QiNativeAd nativeAd;

    public NativeAdWrapper(AdItem adItem, QyAdSlot adSlot, QiNativeAd nativeAd, Context context, AdListener adListener) {
        super(adItem, adSlot, context, adListener);
        this.nativeAd = nativeAd;
    }

    @Override
    public final void destroy() {
        if (null == nativeAd) {
            return;
        }
        // Releases resources.
        nativeAd.destroy();
        // Nulling the field makes a second destroy call return early instead of destroying the ad
        // twice.
        nativeAd = null;
    }
}
