package com.norvabex.sspsdk.internal;

import android.view.View;

/**
 * What an exposure check looks at: the ad view and the part of it (percent of its area) that must
 * be on screen.
 */
public final class ExposureConfig {
    public final View view;
    public final int minVisiblePercent;

    public ExposureConfig(View view, int minVisiblePercent) {
        this.view = view;
        this.minVisiblePercent = minVisiblePercent;
    }
}
