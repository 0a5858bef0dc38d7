/*
 * Receives the outcome of a template ad load and forwards it. On success, the first returned QiAd
 * is stored in the TemplateAd, its interaction listener is wired, and the callback is notified. On
 * error, failure is reported instead. Both outcomes are tracked with the milliseconds elapsed
 * since startTime.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.unionsdk.QiAd;
import com.norvabex.unionsdk.QiClient;

import java.util.List;

public final class TemplateAdLoadListener implements QiClient.AdListener {
    public final AdInfo adInfo;
    public final TemplateLoadCallback callback;
    /**
     * Wall-clock milliseconds; it is subtracted from System.currentTimeMillis() to give the load
     * duration.
     */
    public final long startTime;
    public final TemplateAd templateAd;

    public TemplateAdLoadListener(TemplateAd templateAd, AdInfo adInfo, TemplateLoadCallback templateLoadCallback, long startTime) {
        this.templateAd = templateAd;
        this.adInfo = adInfo;
        this.callback = templateLoadCallback;
        this.startTime = startTime;
    }

    @Override
    public final void onAdLoad(List<QiAd> list) {
        SspLogger.log("ssp_reward", "loadTemplateAd(): success. adId: " + this.adInfo.adId, null);
        // A null or empty list holds no ad to show, so it is passed on as a failure.
        if (list == null || list.isEmpty()) {
            onError(-1, "empty ad list");
            return;
        }
        this.templateAd.qiAd = list.get(0);
        this.templateAd.qiAd.setInteractionListener(this.templateAd.interactionListener);
        this.callback.onLoadSuccess(this.templateAd);
        AdLoadTracker.getInstance().trackLoadResult(this.templateAd.adInfo, System.currentTimeMillis() - this.startTime, "", 0, true);
    }

    @Override
    public final void onError(int code, String message) {
        String errorMessage = CommonUtils.buildErrorMessage(message, this.adInfo.adnType, code);
        SspLogger.log("ssp_reward", "loadTemplateAd(): error, adId:" + this.adInfo.adId + ";" + errorMessage, null);
        // Failure is always passed on with code 12. Tracking receives the raw message and error
        // code, not the built message.
        this.callback.onLoadFailed(12, errorMessage);
        AdLoadTracker.getInstance().trackLoadResult(this.templateAd.adInfo, System.currentTimeMillis() - this.startTime, message, code, false);
    }
}
