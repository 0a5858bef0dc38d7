package com.norvabex.sspsdk.internal;

/**
 * Outward playback callback of a VideoPlayerView.
 */
public interface PlayerListener {
    /**
     * Called when playback resumes after a pause.
     */
    void onResume();

    /**
     * Called when a playing player was paused.
     */
    void onPause();

    /**
     * Called last by release(), after the player and surfaces were freed.
     */
    void onRelease(AdInfo adInfo);
}
