package com.norvabex.sspsdk.internal;

import android.view.View;

/**
 * Hides the ad overlay and the control view.
 */
public final class AdViewHider implements Runnable {
    public final AdContainer container;

    public AdViewHider(AdContainer adContainer) {
        container = adContainer;
    }

    /**
     * Each part is checked for null on its own, so a missing overlay still hides the control view.
     */
    @Override
    public final void run() {
        if (container.overlay != null) {
            container.overlay.dismiss();
            container.overlay.setVisibility(View.GONE);
        }

        if (container.controlView != null) {
            container.controlView.setVisibility(View.GONE);
        }
    }
}
