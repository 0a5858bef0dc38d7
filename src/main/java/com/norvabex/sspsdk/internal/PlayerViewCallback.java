/*
 * Connects player events to the full-screen video view. Preparation and replay apply the view's
 * mute state. Errors, completion and replay go to the PlaybackStats of the view cast to
 * PlayerView. Volume changes switch the mute state and the volume icon. Outside showControls, a
 * view that is not a PlayerView throws ClassCastException.
 */
package com.norvabex.sspsdk.internal;

import android.view.View;

import com.norvabex.sspsdk.R;

/**
 * Video player event callback implementation.
 * Updating the UI after media playback state changed.
 */
public final class PlayerViewCallback extends PlayerEventCallback {
    public final FullScreenVideoView playerView;

    public PlayerViewCallback(FullScreenVideoView playerView) {
        this.playerView = playerView;
    }

    /**
     * The player is prepared: applies the mute state and enables looping.
     */
    @Override
    public final void onPrepared() {
        playerView.videoController.setMuted(playerView.muted);
        VideoPlayer videoPlayer = playerView.videoController.videoPlayer;
        if (videoPlayer != null) {
            videoPlayer.looping = true;
        }
    }

    /**
     * MediaPlayer error with errorCode
     */
    @Override
    public final void onError(int code, int extra) {
        ((PlayerView) playerView).stats.reportError("media player error, what:" + code + ";ext:" + extra);
    }

    /**
     * Video playback is completed.
     */
    @Override
    public final void onCompletion(final AdItem adItem) {
        ((PlayerView) playerView).stats.reportComplete();
    }

    @Override
    public final void onReplay(final AdItem adItem) {
        playerView.videoController.setMuted(playerView.muted);
        showControls();
        ((PlayerView) playerView).stats.reportReplay();
    }

    @Override
    public final void showControls() {
        // Any failure here, such as a missing child view, is swallowed, so onReplay still reports
        // the replay afterwards.
        try {
            ((PlayerView) playerView).controlsShown = true;
            ((PlayerView) playerView).findViewById(R.id.qy_full_screen_ad_video_volume).setVisibility(View.VISIBLE);
            // INVISIBLE keeps the title's layout space. A title already marked visible is left as
            // it is.
            if (!(((PlayerView) playerView).titleVisible)) {
                ((PlayerView) playerView).findViewById(R.id.qy_full_screen_ad_title).setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            // Ignored.
        }
    }

    @Override
    public final void onProgress(AdItem ad, long id, long duration) {
        PlaybackStats playbackStats = ((PlayerView) playerView).stats;
        playbackStats.duration = duration;
        // The reported value is the duration cast to int.
        ReportManager.getInstance().report((int) duration, playbackStats.adItem);
    }

    @Override
    public final void onVolumeChanged(float volume) {
        // Acts only on a change of mute state. A positive volume unmutes a muted view, and zero or
        // below mutes an unmuted one. In any other case the controller and icon are left as they
        // are.
        if (volume > 0.0f && playerView.muted) {
            playerView.videoController.setMuted(false);
            playerView.volumeButton.setImageResource(R.drawable.qy_ic_volume_on_with_bg);
            playerView.muted = false;
        } else if (volume <= 0.0f && !playerView.muted) {
            playerView.videoController.setMuted(true);
            playerView.volumeButton.setImageResource(R.drawable.qy_ic_volume_off_with_bg);
            playerView.muted = true;
        }
    }
}
