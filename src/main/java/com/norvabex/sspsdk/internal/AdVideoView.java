package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.norvabex.sspsdk.component.imageview.QYNiceImageView;

/**
 * The video view of the full-screen ad: a TextureView its VideoPlayer renders into, the ad's cover
 * and a loading spinner above it. MediaPlayerEventListener writes the playback state here and calls
 * back through callback. Detaching releases the player.
 */
public final class AdVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    /** Hears the video's size (width, height in pixels). */
    public interface SizeListener {
        void onSizeChanged(int width, int height);
    }

    /** The VideoPlayer's link back to its view. */
    public static final class StateListener {
        public final AdVideoView videoView;

        public StateListener(AdVideoView videoView) {
            this.videoView = videoView;
        }

        /** Frames are shown: hides cover and spinner; a render start after completion is a replay. */
        public final void onRenderStart() {
            AdVideoView view = videoView;
            view.coverView.setVisibility(GONE);
            view.setLoadingVisibility(GONE);
            boolean replay = view.state == 5;
            view.state = 3;
            view.updateState();
            if (replay && view.callback != null) {
                view.callback.onReplay(view.adItem);
            }
        }
    }

    public final AdItem adItem;
    public final String url;
    /** 0 idle, 1 preparing, 2 prepared, 3 playing, 5 completed, -1 error. */
    public int state;
    /** 3 once start() asked for playback. */
    public int targetState;
    public int duration;
    public boolean muted;
    public boolean looping;
    /** 1 until the first player error is reported, then 2: an error is reported once. */
    public int errorReport = 1;
    public final QYNiceImageView coverView;
    public final ProgressBar loadingBar;
    public PlayerEventCallback callback;
    public SizeListener sizeListener;
    public VideoPlayer videoPlayer;
    public Surface surface;

    public AdVideoView(Context context, AdItem adItem) {
        super(context);
        this.adItem = adItem;
        this.url = adItem.creativeUrl;
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(-1, -1, Gravity.CENTER));
        coverView = new QYNiceImageView(context);
        coverView.setImageUrl(adItem.getCoverUrl());
        addView(coverView, new LayoutParams(-1, -1));
        loadingBar = new ProgressBar(context);
        loadingBar.setVisibility(GONE);
        int size = DisplayUtils.dpToPx(context, 30.0f);
        addView(loadingBar, new LayoutParams(size, size, Gravity.CENTER));
    }

    /** Asks for playback; the first call opens the player, which starts once prepared. */
    public final void start() {
        targetState = 3;
        if (videoPlayer == null) {
            videoPlayer = new VideoPlayer(this);
            attachSurface();
            state = 1;
            updateState();
            setLoadingVisibility(VISIBLE);
            videoPlayer.open();
        }
    }

    public final void setLoadingVisibility(int visibility) {
        loadingBar.setVisibility(visibility);
    }

    /** Keeps the screen on while the video prepares or plays. */
    public final void updateState() {
        setKeepScreenOn(state >= 1 && state <= 3);
    }

    /** Stores the flag and sets the player's volume to 0 or full. */
    public final void setMuted(boolean muted) {
        this.muted = muted;
        if (videoPlayer != null) {
            float volume = muted ? 0.0f : 1.0f;
            videoPlayer.mediaPlayer.setVolume(volume, volume);
        }
    }

    public final void attachSurface() {
        if (surface != null && videoPlayer != null) {
            videoPlayer.mediaPlayer.setSurface(surface);
            videoPlayer.notifyOnStart = false;
        }
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        attachSurface();
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (videoPlayer != null) {
            videoPlayer.mediaPlayer.release();
            videoPlayer = null;
        }
        state = 0;
        updateState();
    }
}
