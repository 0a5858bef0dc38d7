package com.norvabex.sspsdk.internal;

import android.media.MediaPlayer;
import android.view.View;

import java.util.HashMap;

/**
 * Implements the interface of the android system media player
 * and forwards the events to the video view.
 */
public final class MediaPlayerEventListener
        implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {

    public final VideoPlayer videoPlayer;

    public MediaPlayerEventListener(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    /**
     * Network buffer status.
     *
     * @param percent: Buffer percent, 0-100.
     */
    @Override
    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

    }

    /**
     * Video playback completed.
     *
     * @param mediaPlayer: MediaPlayer Instance.
     */
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // Shows the cover, hides the loading view and runs updateState with state 5 before the
        // callback fires.
        AdVideoView videoView = videoPlayer.stateListener.videoView;
        if (videoView.coverView != null) {
            videoView.coverView.setVisibility(View.VISIBLE);
        }
        videoView.setLoadingVisibility(View.GONE);
        videoView.state = 5;
        videoView.updateState();
        if (videoView.callback != null) {
            videoView.callback.onCompletion(videoView.adItem);
        }

        // Restart playback when looping.
        if (videoPlayer.looping) {
            // With looping on, the same player restarts and render start is signalled again. The
            // completion callback still fires on every loop.
            mediaPlayer.start();
            videoPlayer.stateListener.onRenderStart();
        }
    }

    /**
     * Error return values refer to the android system MediaPlayer definition.
     *
     * @param mediaPlayer: MediaPlayer Instance.
     * @param what:        ErrorCode
     * @param extra:       extraInfo
     * @return true: MediaPlayer Error has been processed.
     */
    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

        // Error -38 is treated as handled with no state change, no callback and no report.
        if (what == -38) {
            return true;
        }

        AdVideoView videoView = videoPlayer.stateListener.videoView;
        if (videoView.coverView != null) {
            videoView.coverView.setVisibility(View.VISIBLE);
        }
        videoView.setLoadingVisibility(View.GONE);
        // Any other error sets state -1 and notifies the callback before reporting.
        videoView.state = -1;
        videoView.updateState();
        if (videoView.callback != null) {
            videoView.callback.onError(what, extra);
        }

        // Report the error only once.
        if (videoView.errorReport == 1) {
            // Moving errorReport from 1 to 2 reports only the first error. If it is not 1, nothing
            // is reported.
            videoView.errorReport = 2;
            HashMap<String, String> map = new HashMap<>(2);
            map.put("pec", String.valueOf(what));
            map.put("pem", String.valueOf(extra));
            map.put("url", videoView.url);
            ReportManager.getInstance().report(6, videoView.adItem, map);
        }

        // Returning true marks the error handled, so MediaPlayer does not call
        // OnCompletionListener afterwards.
        return true;
    }

    /**
     * Event notifies of a media player.
     *
     * @param mediaPlayer: MediaPlayer Instance.
     * @param what:        Notification code.
     * @param extra:       Extra code.
     * @return true: the info has been handled.
     */
    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Other info codes are ignored but still reported as handled.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            videoPlayer.stateListener.onRenderStart();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            videoPlayer.stateListener.videoView.setLoadingVisibility(View.VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            videoPlayer.stateListener.videoView.setLoadingVisibility(View.GONE);
        }

        return true;
    }

    /**
     * When MediaPlayer is ready, the method is called.
     *
     * @param mediaPlayer: MediaPlayer Instance.
     */
    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        AdVideoView videoView = videoPlayer.stateListener.videoView;
        // Duration is read once the player is prepared.
        videoView.duration = videoView.videoPlayer.mediaPlayer.getDuration();
        videoView.state = 2;
        // Muting is applied as zero volume. An unmuted view leaves the player volume untouched.
        if (videoView.muted) {
            videoView.videoPlayer.mediaPlayer.setVolume(0.0F, 0.0F);
        }

        if (videoView.callback != null) {
            videoView.callback.onPrepared();
        }

        // Looping is only switched on here, never off.
        if (videoView.looping) {
            videoView.videoPlayer.looping = true;
        }

        // Start right away when playing was requested before preparing finished.
        if (videoView.targetState == 3) {
            VideoPlayer player = videoView.videoPlayer;
            player.mediaPlayer.start();
            // Render start is signalled here only if notifyOnStart is set and the player is
            // already playing. Otherwise it comes from the rendering-start info.
            if (player.notifyOnStart && player.mediaPlayer.isPlaying()) {
                player.stateListener.onRenderStart();
            }
        }
    }

    /**
     * Size changed event.
     *
     * @param mediaPlayer: MediaPlayer Instance.
     * @param width:       Video Width.
     * @param height:      Video Height.
     */
    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        AdVideoView videoView = videoPlayer.stateListener.videoView;
        if (videoView.sizeListener != null) {
            videoView.sizeListener.onSizeChanged(width, height);
        }
    }
}
