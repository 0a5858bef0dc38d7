package com.norvabex.sspsdk.internal;

import android.media.MediaPlayer;

/**
 * The MediaPlayer of an {@link AdVideoView}, with one MediaPlayerEventListener on all its events.
 * open() sets the view's URL as source and has PrepareAsyncTask prepare it on the main thread.
 */
public final class VideoPlayer {
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    public final MediaPlayerEventListener eventListener = new MediaPlayerEventListener(this);
    public final AdVideoView.StateListener stateListener;
    /** Names the player in error logs. */
    public final String tag;
    /** Restart after completion; MediaPlayerEventListener restarts, so completion is still heard. */
    public boolean looping;
    /**
     * Signal render start right after start(): true until the player gets a surface, after which
     * the player reports render start itself.
     */
    public boolean notifyOnStart = true;

    public VideoPlayer(AdVideoView videoView) {
        stateListener = new AdVideoView.StateListener(videoView);
        tag = "VideoPlayer " + videoView.url;
        mediaPlayer.setOnPreparedListener(eventListener);
        mediaPlayer.setOnCompletionListener(eventListener);
        mediaPlayer.setOnBufferingUpdateListener(eventListener);
        mediaPlayer.setOnErrorListener(eventListener);
        mediaPlayer.setOnInfoListener(eventListener);
        mediaPlayer.setOnVideoSizeChangedListener(eventListener);
    }

    /** A source that cannot be set is handled as a player error (-1, 0). */
    public final void open() {
        try {
            mediaPlayer.setDataSource(stateListener.videoView.url);
        } catch (Exception ex) {
            ErrorReporter.error("ssp_media", tag + ", setDataSource: ", ex);
            onError(mediaPlayer, -1, 0);
            return;
        }
        TaskExecutor.INSTANCE.execute(new PrepareAsyncTask(this));
    }

    /** Hands an error to the MediaPlayerEventListener, as the MediaPlayer's own errors are. */
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        return eventListener.onError(mp, what, extra);
    }
}
