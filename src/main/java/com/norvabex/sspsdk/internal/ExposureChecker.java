package com.norvabex.sspsdk.internal;

import android.graphics.Rect;
import android.view.View;

/**
 * Decides whether the ad view of an {@link ExposureConfig} is exposed.
 */
public abstract class ExposureChecker {
    /**
     * Returns 0 when the view is attached, shown, has window focus and at least the configured
     * percent of its area is on screen; else the reason: 1 not attached, 2 not shown, 3 no window
     * focus, 4 too little of it on screen.
     */
    public static int check(ExposureConfig config) {
        View view = config.view;
        if (!view.isAttachedToWindow()) {
            return 1;
        }
        if (!view.isShown()) {
            return 2;
        }
        if (!view.hasWindowFocus()) {
            return 3;
        }
        Rect rect = new Rect();
        long area = (long) view.getWidth() * view.getHeight();
        if (area <= 0 || !view.getGlobalVisibleRect(rect)
                || (long) rect.width() * rect.height() * 100 < area * config.minVisiblePercent) {
            return 4;
        }
        return 0;
    }
}
