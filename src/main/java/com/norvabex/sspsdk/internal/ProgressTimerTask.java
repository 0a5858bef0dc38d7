package com.norvabex.sspsdk.internal;

import java.util.TimerTask;

/**
 * Progress tick of a playing VideoPlayerView, run every second off the main thread by
 * startPlaybackMonitor. A position that did not move since the last tick means the stream
 * stalls: the loading views show until it moves again.
 */
public final class ProgressTimerTask extends TimerTask {
    public final VideoPlayerView view;
    public int lastPosition = -1;

    public ProgressTimerTask(VideoPlayerView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        MediaPlayerHolder holder = view.mediaPlayer;
        if (holder == null || view.playState != 3) {
            return;
        }
        int position = holder.player.getCurrentPosition();
        final int visibility = position == lastPosition ? 0 : 8;
        lastPosition = position;
        view.post(() -> view.setLoadingVisibility(visibility));
    }
}
