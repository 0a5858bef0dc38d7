package com.norvabex.sspsdk.internal;

import android.view.View;

/**
 * Holds an ad's overlay and its control view; AdViewHider dismisses and hides both.
 */
public final class AdContainer {
    public final AdOverlayView overlay;
    public final View controlView;

    public AdContainer(AdOverlayView overlay, View controlView) {
        this.overlay = overlay;
        this.controlView = controlView;
    }
}
