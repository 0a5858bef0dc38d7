package com.norvabex.sspsdk.internal;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Takes the MediaPlayer events of a VideoPlayerView's MediaPlayerHolder and updates the view's
 * playState, cover and loading views. Playback counts as really started at the first rendered
 * frame, or for audio-only ads when the player plays (onStart): the cover goes away (video only),
 * the loading views hide and the playback monitor starts.
 */
public final class PlayerEventListener implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {
    public final VideoPlayerView view;

    public PlayerEventListener(VideoPlayerView view) {
        this.view = view;
    }

    /**
     * State 2 lets start() act on the player; a start requested while preparing happens now.
     */
    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        view.playState = 2;
        view.setMuted(view.muted);
        if (view.targetState == 3) {
            view.start();
        }
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            view.videoRendered.set(true);
            if (view.coverView != null) {
                view.coverView.setVisibility(View.GONE);
            }
            onStart();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            view.setLoadingVisibility(View.VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            view.setLoadingVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Called by the view for audio-only ads (as the holder's audioHelper) and on the first
     * rendered video frame.
     */
    public final void onStart() {
        view.setLoadingVisibility(View.GONE);
        view.startPlaybackMonitor();
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        VideoTextureView textureView = view.textureView;
        if (textureView != null) {
            textureView.videoWidth = width;
            textureView.videoHeight = height;
            textureView.requestLayout();
        }
    }

    /**
     * The ad is played to its end: state 5 and playFinished keep start() from playing it again.
     */
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        view.stopPlaybackMonitor();
        view.playState = 5;
        view.playFinished = true;
        showCover();
    }

    /**
     * State -1 makes start() set the player up again, from the secondary URL since retryCount
     * has grown.
     */
    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        SspLogger.log("ssp_media", "onError: " + what + ", " + extra + ", adId: " + view.adId, null);
        view.stopPlaybackMonitor();
        view.playState = -1;
        MediaPlayerHolder holder = view.mediaPlayer;
        if (holder != null) {
            holder.retryCount++;
        }
        showCover();
        return true;
    }

    private void showCover() {
        view.videoRendered.set(false);
        if (view.coverView != null) {
            view.coverView.setVisibility(View.VISIBLE);
        }
        view.setLoadingVisibility(View.GONE);
    }
}
