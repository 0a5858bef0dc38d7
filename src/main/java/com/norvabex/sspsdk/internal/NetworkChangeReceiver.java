package com.norvabex.sspsdk.internal;

/**
 * Connectivity listener of a VideoPlayerView in WIFI auto-play mode. startAutoPlayCheck only
 * registers it, so this starts the visibility check once a network is connected, and pauses the
 * view and stops the check when it is lost.
 */
public final class NetworkChangeReceiver implements NetworkListener {
    public final VideoPlayerView view;

    public NetworkChangeReceiver(VideoPlayerView view) {
        this.view = view;
    }

    @Override
    public final void onNetworkChanged(boolean isConnected) {
        view.wifiConnected = isConnected;
        if (!isConnected) {
            view.pause();
            view.stopVisibilityTracker();
            return;
        }
        // Same lock and same tracker as the tracker block of startAutoPlayCheck.
        synchronized (view) {
            if (view.visibilityTracker == null) {
                view.visibilityTracker = new VisibilityTracker(view, view.visibleRatio, 300L);
            }
            view.visibilityTracker.start(view.visibilityCallback);
        }
    }
}
