package com.norvabex.sspsdk.internal;

import com.norvabex.unionsdk.QiAd;
import com.norvabex.unionsdk.QiClient;

/**
 * A template ad loaded through the union SDK: its AdInfo, the QiAd received and the interaction
 * listener attached to that QiAd.
 */
public final class TemplateAd {
    public final AdInfo adInfo;
    public final Object interactionListener;
    public QiAd qiAd;

    public TemplateAd(AdInfo adInfo, Object interactionListener) {
        this.adInfo = adInfo;
        this.interactionListener = interactionListener;
    }

    /**
     * Asks the union SDK for the template ad of its slot code; TemplateAdLoadListener stores the ad
     * and reports the outcome to callback.
     */
    public final void load(String codeId, TemplateLoadCallback callback) {
        new QiClient().loadTemplateAd(codeId, new TemplateAdLoadListener(this, adInfo, callback, System.currentTimeMillis()));
    }
}
