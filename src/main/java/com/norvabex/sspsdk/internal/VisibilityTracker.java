package com.norvabex.sspsdk.internal;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Polls on the main thread, every intervalMs, whether at least ratio of the view's area shows on
 * screen, and tells the listener when that changes: show() when it becomes visible, hide() when a
 * visible view is no longer so.
 */
public final class VisibilityTracker implements Runnable {
    public final View view;
    public final float ratio;
    public final long intervalMs;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Rect rect = new Rect();
    public VisibilityListener listener;
    public boolean visible = false;

    public VisibilityTracker(View view, float ratio, long intervalMs) {
        this.view = view;
        this.ratio = ratio;
        this.intervalMs = intervalMs;
    }

    /**
     * Starts polling at once; a second start only replaces the listener and polls afresh.
     */
    public final void start(VisibilityListener listener) {
        this.listener = listener;
        handler.removeCallbacks(this);
        handler.post(this);
    }

    public final void stop() {
        handler.removeCallbacks(this);
        listener = null;
    }

    @Override
    public final void run() {
        VisibilityListener current = listener;
        if (current == null) {
            return;
        }
        long area = (long) view.getWidth() * view.getHeight();
        boolean nowVisible = area > 0 && view.isShown() && view.getGlobalVisibleRect(rect)
                && (long) rect.width() * rect.height() >= ratio * area;
        if (nowVisible != visible) {
            visible = nowVisible;
            if (nowVisible) {
                current.show();
            } else {
                current.hide();
            }
        }
        handler.postDelayed(this, intervalMs);
    }
}
