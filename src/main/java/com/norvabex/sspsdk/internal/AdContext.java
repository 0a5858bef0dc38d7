package com.norvabex.sspsdk.internal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Display context of an ad: the container its views belong to and the reward screen's tip text and
 * close icon (either may be null).
 */
public final class AdContext {
    public final ViewGroup container;
    public final TextView tipView;
    public final View closeIcon;

    public AdContext(ViewGroup container, TextView tipView, View closeIcon) {
        this.container = container;
        this.tipView = tipView;
        this.closeIcon = closeIcon;
    }
}
