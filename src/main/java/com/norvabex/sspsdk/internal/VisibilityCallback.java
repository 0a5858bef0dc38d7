package com.norvabex.sspsdk.internal;

/**
 * Starts a VideoPlayerView when its VisibilityTracker sees it shown and pauses it when hidden.
 */
public final class VisibilityCallback implements VisibilityListener {
    public final VideoPlayerView view;

    public VisibilityCallback(VideoPlayerView view) {
        this.view = view;
    }

    @Override
    public final void show() {
        view.start();
    }

    @Override
    public final void hide() {
        view.pause();
    }
}
