package com.norvabex.sspsdk.internal;

/**
 * Playback events of an {@link AdVideoView}: MediaPlayerEventListener and the view's render start
 * call them, and the full-screen player acts on them.
 */
public abstract class PlayerEventCallback {

    public abstract void onPrepared();

    public abstract void onError(int what, int extra);

    public abstract void onCompletion(AdItem adItem);

    /** The video starts again after a completion. */
    public abstract void onReplay(AdItem adItem);

    public abstract void showControls();

    public abstract void onProgress(AdItem adItem, long id, long duration);

    /** The volume was set to the given level; 0 or below is silent. */
    public abstract void onVolumeChanged(float volume);
}
