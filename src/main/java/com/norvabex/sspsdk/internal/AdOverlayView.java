package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The layer shown over an ad (its interactive content).
 */
public final class AdOverlayView extends FrameLayout {

    public AdOverlayView(Context context) {
        super(context);
    }

    /** Stops what the overlay animates and removes its content. */
    public final void dismiss() {
        clearAnimation();
        removeAllViews();
    }
}
