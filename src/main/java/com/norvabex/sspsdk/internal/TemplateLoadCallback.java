package com.norvabex.sspsdk.internal;

/**
 * Result of a template ad load.
 */
public interface TemplateLoadCallback {
    void onLoadSuccess(TemplateAd ad);

    void onLoadFailed(int code, String message);
}
