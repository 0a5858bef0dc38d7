/*
 * Shows an ad's video or audio stream in a FrameLayout that stacks a TextureView, a cover image
 * and optional loading and start views. create() configures the view from the ad and slot, and can
 * build and prepare a MediaPlayerHolder at once. onAttachedToWindow later inserts the TextureView
 * beneath the cover. Window focus and visibility changes drive playback: once the view and its
 * ancestors are shown, startAutoPlayCheck registers a connectivity receiver or starts a
 * VisibilityTracker, and when hidden or unfocused the view pauses and tears those down. playState
 * and targetState are plain fields read and written here and by the listener objects built with
 * this view, and detaching calls release().
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyVideoPlayOption;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;

import java.util.HashMap;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class VideoPlayerView extends FrameLayout {
    public static int sharedState;
    /**
     * Playback state code: 0 at first and after release(), 1 once create() asks the holder to
     * prepare, 3 after start() and 4 after pause(). start() treats -1 as a failed player that must
     * be set up again. Only states other than -1, 0 and 1 let start() and pause() act on the
     * player.
     */
    public int playState = 0;
    /**
     * Last requested state: 3 from start() and release(), 4 from pause(). It is recorded even when
     * the player could not act on the request yet.
     */
    public int targetState = 0;
    /**
     * Once true, start() returns at once and nothing is resumed.
     */
    public boolean playFinished = false;
    public boolean muted = true;
    /**
     * Goes from 0 to 1 the first time create() prepares the player, so event 1 is reported only
     * once per view.
     */
    public int startEventState = 0;
    public boolean wifiConnected = true;
    /**
     * True while the progress task is scheduled. It is changed only through compareAndSet under
     * its own monitor, so starting or stopping twice has no further effect.
     */
    public final AtomicBoolean progressTimerRunning = new AtomicBoolean(false);
    public final AtomicBoolean videoRendered = new AtomicBoolean(false);
    public ScheduledExecutorService progressExecutor;
    public ProgressTimerTask progressTask;
    public VisibilityTracker visibilityTracker;
    public int adId;
    public boolean audioOnly = false;
    public final Context context;
    public VideoTextureView textureView;
    /**
     * Visible fraction handed to the VisibilityTracker; create() replaces the default of 1.0 with
     * its visibleRatio argument.
     */
    public float visibleRatio = 1.0f;
    public String videoUrl;
    public String secondaryUrl;
    public MediaPlayerHolder mediaPlayer;
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public QYNiceImageView coverView;
    public ProgressBar loadingBar;
    public ImageView loadingOverlay;
    public ImageView startButton;
    public NetworkChangeReceiver networkReceiver;
    public VolumeChangeReceiver volumeReceiver;
    public AdInfo adInfo;
    /**
     * Stays -1 until create() copies the ad's duration.
     */
    public int videoDuration = -1;
    public PlayerListener playerListener;
    public int scaleMode = 0;
    public QyVideoPlayOption playOption = QyVideoPlayOption.ALWAYS;
    /**
     * Taken from the slot: 1 makes the view start unmuted, and 2 keeps startPlaybackMonitor from
     * registering the volume receiver.
     */
    public int volumeType = 0;
    /**
     * Only onVisibilityChanged writes it, and only on its visible path, with 0.
     * onWindowFocusChanged restarts the auto-play check on regained focus only while this is 0.
     */
    public int lastVisibility = 0;
    /**
     * These callback objects are created once per view and hold a reference to it. The player
     * holder, the texture view and the tracker are handed these same instances.
     */
    public final PlayerEventListener playerEventListener = new PlayerEventListener(this);
    public final SurfaceStateListener surfaceListener = new SurfaceStateListener(this);
    public final VisibilityCallback visibilityCallback = new VisibilityCallback(this);

    /**
     * The background is opaque white; the real content is added later by create() and
     * onAttachedToWindow.
     */
    public VideoPlayerView(Context context) {
        super(context, null, 0);
        this.context = context;
        setBackgroundColor(Color.WHITE);
    }

    public final void start() {
        if (playFinished) {
            return;
        }
        MediaPlayerHolder holder = this.mediaPlayer;
        int state;
        // Excluded states: -1 (failed), 0 (initial or after release) and 1 (set when prepare() is
        // called).
        if (holder != null && (state = this.playState) != -1 && state != 0 && state != 1) {
            holder.player.start();
            // An audio-only holder notifies its audio helper only if the player actually reports
            // playing after start().
            if (holder.audioOnly && holder.player.isPlaying()) {
                holder.audioHelper.onStart();
            }
            // The previous state is kept so that only a resume from 4 restarts the progress
            // monitor and fires onResume; a start from any other state does neither here.
            int previousState = this.playState;
            this.playState = 3;
            if (previousState == 4 && playerListener != null) {
                startPlaybackMonitor();
                playerListener.onResume();
            }
        } else if (this.playState == -1 && holder != null) {
            // the player failed before, set it up again and show the loading views
            holder.setupPlayer();
            setLoadingVisibility(View.VISIBLE);
        }
        // Set on every path, even when nothing was started, for example while playState is still
        // 1.
        targetState = 3;
    }

    /**
     * The progress timer and volume receiver are stopped first, whatever the player state, so they
     * never keep running while playback is paused.
     */
    public final void pause() {
        stopPlaybackMonitor();
        MediaPlayerHolder holder = this.mediaPlayer;
        int state;
        // Only a player that is really playing is paused; otherwise playState stays as it was, no
        // listener is called, and only targetState changes.
        if (holder != null && (state = this.playState) != -1 && state != 0 && state != 1 && holder.player.isPlaying()) {
            this.mediaPlayer.player.pause();
            this.playState = 4;
            PlayerListener listener = playerListener;
            if (listener != null) {
                listener.onPause();
            }
        }
        targetState = 4;
    }

    /**
     * Decides how auto-play waits. The WIFI option only registers the connectivity receiver and
     * returns, MANUAL does nothing, and any other option starts the visibility tracker.
     */
    public final void startAutoPlayCheck() {
        if (playOption == QyVideoPlayOption.WIFI) {
            if (networkReceiver == null) {
                networkReceiver = new NetworkChangeReceiver(this);
            }
            BroadcastHelper.getInstance(context).register("android.net.conn.CONNECTIVITY_CHANGE", networkReceiver);
            return;
        }
        // Holds the view's monitor, the same lock used by every path that stops the tracker, so
        // creating and tearing down the tracker never interleave.
        synchronized (this) {
            QyVideoPlayOption option = playOption;
            if (option != QyVideoPlayOption.MANUAL && (option != QyVideoPlayOption.WIFI || wifiConnected)) {
                if (visibilityTracker == null) {
                    // Built lazily from visibleRatio and 300. Later calls reuse it until a stop
                    // path sets the field to null.
                    visibilityTracker = new VisibilityTracker(this, visibleRatio, 300L);
                }
                visibilityTracker.start(visibilityCallback);
            }
        }
    }

    /**
     * Uses the same lock as the tracker block in startAutoPlayCheck. Nulling the field forces a
     * new tracker on the next check.
     */
    public final synchronized void stopVisibilityTracker() {
        VisibilityTracker tracker = this.visibilityTracker;
        if (tracker != null) {
            tracker.stop();
            this.visibilityTracker = null;
        }
    }

    public final void stopPlaybackMonitor() {
        if (volumeReceiver != null) {
            BroadcastHelper.getInstance(context).unregister("android.media.VOLUME_CHANGED_ACTION", volumeReceiver);
        }
        synchronized (this.progressTimerRunning) {
            // Only the call that flips the flag from true to false tears down, so a second stop
            // does nothing.
            if (this.progressTimerRunning.compareAndSet(true, false)) {
                ExecutorService executor = this.progressExecutor;
                if (executor != null) {
                    // shutdownNow interrupts a running progress tick. Executor and task are nulled
                    // because a shut-down executor rejects new work, so the next start builds
                    // fresh ones.
                    executor.shutdownNow();
                    this.progressExecutor = null;
                }
                TimerTask task = this.progressTask;
                if (task != null) {
                    task.cancel();
                    this.progressTask = null;
                }
            }
        }
    }

    /**
     * Registers the volume receiver unless volumeType is 2. Schedules progressTask on one
     * background thread: the first run is immediate, and each later run starts one second after
     * the previous one finishes.
     */
    public final void startPlaybackMonitor() {
        if (volumeType != 2) {
            if (volumeReceiver == null) {
                volumeReceiver = new VolumeChangeReceiver(this);
            }
            BroadcastHelper.getInstance(context).register("android.media.VOLUME_CHANGED_ACTION", volumeReceiver);
        }
        synchronized (this.progressTimerRunning) {
            // The flag guard keeps a second call from scheduling a duplicate task while one is
            // already scheduled.
            if (this.progressTimerRunning.compareAndSet(false, true)) {
                if (progressTask == null) {
                    progressTask = new ProgressTimerTask(this);
                }
                if (progressExecutor == null) {
                    progressExecutor = Executors.newScheduledThreadPool(1);
                }
                progressExecutor.scheduleWithFixedDelay(progressTask, 0L, 1L, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Takes a View visibility constant. Both views exist only when create() was called with
     * showLoading true, so otherwise this does nothing. Exceptions from setVisibility are
     * swallowed.
     */
    public final void setLoadingVisibility(int visibility) {
        try {
            View bar = this.loadingBar;
            if (bar != null) {
                bar.setVisibility(visibility);
            }
            ImageView overlay = this.loadingOverlay;
            if (overlay != null) {
                overlay.setVisibility(visibility);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The flag is stored even without a player. With a player, both channels are set to 0 or to
     * full volume (1.0).
     */
    public final void setMuted(boolean muted) {
        this.muted = muted;
        MediaPlayerHolder holder = this.mediaPlayer;
        if (holder != null) {
            if (muted) {
                holder.player.setVolume(0.0f, 0.0f);
                return;
            }
            holder.player.setVolume(1.0f, 1.0f);
        }
    }

    /**
     * Frees everything playback used and resets state so that a later attach can rebuild the
     * TextureView. Afterwards mediaPlayer is null, so start() and pause() have no player to act
     * on.
     */
    public final void release() {
        View cover = this.coverView;
        // Showing the cover again covers the area where the released surface was drawn.
        if (cover != null) {
            cover.setVisibility(View.VISIBLE);
        }
        videoRendered.set(false);
        targetState = 3;
        playState = 0;
        stopPlaybackMonitor();
        if (networkReceiver != null) {
            BroadcastHelper.getInstance(context).unregister("android.net.conn.CONNECTIVITY_CHANGE", networkReceiver);
        }
        synchronized (this) {
            VisibilityTracker tracker = this.visibilityTracker;
            if (tracker != null) {
                tracker.stop();
                this.visibilityTracker = null;
            }
        }
        // The player is released before the texture view, Surface and SurfaceTexture it rendered
        // into are torn down.
        MediaPlayerHolder holder = this.mediaPlayer;
        if (holder != null) {
            holder.player.release();
            this.mediaPlayer = null;
        }
        VideoTextureView view = this.textureView;
        if (view != null) {
            // Removing and nulling the texture view lets onAttachedToWindow create a fresh one on
            // the next attach.
            removeView(view);
            this.textureView = null;
        }
        Surface currentSurface = this.surface;
        if (currentSurface != null) {
            currentSurface.release();
            this.surface = null;
        }
        SurfaceTexture texture = this.surfaceTexture;
        if (texture != null) {
            texture.release();
            this.surfaceTexture = null;
        }
        // The listener is told last, after every resource has been freed.
        PlayerListener listener = playerListener;
        if (listener != null) {
            listener.onRelease(adInfo);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The TextureView is created only when none exists; release() nulls it, so each attach
        // after a detach gets a new one. Index 0 puts it under the cover and loading views added
        // by create().
        if (this.textureView == null) {
            VideoTextureView view = new VideoTextureView(context);
            this.textureView = view;
            view.setSurfaceTextureListener(surfaceListener);
            view.scaleMode = scaleMode;
            addView(view, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching always releases the player, the surfaces and the receivers.
        release();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regained focus restarts the auto-play check only if the last recorded visibility was
        // VISIBLE. Losing focus pauses and undoes what startAutoPlayCheck set up.
        if (hasWindowFocus) {
            if (lastVisibility != View.VISIBLE) {
                return;
            }
            startAutoPlayCheck();
            return;
        }
        pause();
        if (this.networkReceiver != null) {
            BroadcastHelper.getInstance(context).unregister("android.net.conn.CONNECTIVITY_CHANGE", this.networkReceiver);
        }
        synchronized (this) {
            VisibilityTracker tracker = this.visibilityTracker;
            if (tracker == null) {
                return;
            }
            tracker.stop();
            this.visibilityTracker = null;
        }
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only changes to this view's own visibility count. INVISIBLE or GONE pauses and stops the
        // tracker and the network receiver.
        if (changedView == this) {
            if (visibility != View.VISIBLE) {
                pause();
                if (networkReceiver != null) {
                    BroadcastHelper.getInstance(context).unregister("android.net.conn.CONNECTIVITY_CHANGE", networkReceiver);
                }
                synchronized (this) {
                    VisibilityTracker tracker = this.visibilityTracker;
                    if (tracker == null) {
                        return;
                    }
                    tracker.stop();
                    this.visibilityTracker = null;
                    return;
                }
            }
            // Auto-play restarts only while the view's window has focus.
            if (hasWindowFocus()) {
                // every ancestor view must be visible as well
                ViewParent parent;
                // Walks up the parents until one is not a View, which is the window root. For
                // example, a GONE parent makes the method return before lastVisibility is updated.
                for (View current = this; current != null; current = (View) parent) {
                    if (current.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    if (!((parent = current.getParent()) instanceof View)) {
                        break;
                    }
                }
                lastVisibility = visibility;
                startAutoPlayCheck();
            }
        }
    }

    /**
     * Builds a player view for one ad. preparePlayer prepares a player right away, showLoading adds
     * the loading overlay, spinner and hidden start button.
     */
    public static VideoPlayerView create(Context context, AdInfo adInfo, QyAdSlot qyAdSlot, boolean preparePlayer, boolean showLoading, float visibleRatio, PlayerListener playerListener) {
        VideoPlayerView videoPlayerView = new VideoPlayerView(context);
        videoPlayerView.playOption = qyAdSlot.getQyVideoPlayOption();
        videoPlayerView.volumeType = qyAdSlot.getVolumeType();
        // Muted unless the slot's volume type is 1. Only the field is set here; no player volume
        // is changed.
        videoPlayerView.muted = videoPlayerView.volumeType != 1;
        videoPlayerView.playerListener = playerListener;
        videoPlayerView.visibleRatio = visibleRatio;
        videoPlayerView.adInfo = adInfo;
        videoPlayerView.adId = adInfo.adId;
        if (adInfo.isVideo()) {
            videoPlayerView.videoUrl = adInfo.videoUrl;
            // Video ads fall back to the main URL when the backup URL is empty. Audio ads use
            // extraJson's "audioUrl" for both URLs.
            videoPlayerView.secondaryUrl = !TextUtils.isEmpty(adInfo.backupVideoUrl) ? adInfo.backupVideoUrl : adInfo.videoUrl;
        } else {
            String audioUrl = adInfo.extraJson.optString("audioUrl");
            videoPlayerView.secondaryUrl = audioUrl;
            videoPlayerView.videoUrl = audioUrl;
            videoPlayerView.audioOnly = true;
        }
        videoPlayerView.videoDuration = adInfo.videoDuration;
        videoPlayerView.coverView = new QYNiceImageView(videoPlayerView.context);
        videoPlayerView.coverView.setImageUrl(adInfo.getCoverUrl());
        videoPlayerView.coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The cover is added first, so it sits below the overlay views added after it and above
        // the TextureView later inserted at index 0.
        videoPlayerView.addView(videoPlayerView.coverView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (preparePlayer) {
            if (videoPlayerView.mediaPlayer == null) {
                MediaPlayerHolder mediaPlayerHolder = new MediaPlayerHolder(videoPlayerView.playerEventListener);
                videoPlayerView.mediaPlayer = mediaPlayerHolder;
                mediaPlayerHolder.retryCount = 0;
                mediaPlayerHolder.adId = videoPlayerView.adId;
                // Both URLs go through toHttps. The request headers carry a single User-Agent
                // built from the app's user agent and the SDK version.
                mediaPlayerHolder.videoUrl = CommonUtils.toHttps(videoPlayerView.videoUrl);
                mediaPlayerHolder.secondaryUrl = CommonUtils.toHttps(videoPlayerView.secondaryUrl);
                mediaPlayerHolder.headers = new HashMap<>(1);
                SdkEnvironment environment = SdkEnvironment.instance;
                mediaPlayerHolder.headers.put("User-Agent", environment.getUserAgent() + ";QYPlayer/Android/" + environment.getSdkVersion());
                mediaPlayerHolder.audioOnly = videoPlayerView.audioOnly;
                mediaPlayerHolder.setupPlayer();
            }
            // playState 1 is set before prepare(), so start() leaves the player alone while the
            // state is still 1.
            videoPlayerView.playState = 1;
            videoPlayerView.mediaPlayer.prepare();
            if (videoPlayerView.startEventState == 0) {
                videoPlayerView.startEventState = 1;
                EventReporter.getInstance().report(1, videoPlayerView.adInfo, null);
            }
        }
        if (showLoading) {
            videoPlayerView.loadingOverlay = new ImageView(videoPlayerView.context);
            videoPlayerView.loadingOverlay.setId(R.id.qy_loading_overlay_id);
            videoPlayerView.loadingOverlay.setImageResource(R.color.qy_text_color_black_35alpha);
            videoPlayerView.addView(videoPlayerView.loadingOverlay, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            videoPlayerView.loadingBar = new ProgressBar(videoPlayerView.context);
            videoPlayerView.loadingBar.setId(R.id.qy_loading_img_id);
            videoPlayerView.loadingBar.setIndeterminateDrawable(videoPlayerView.getResources().getDrawable(R.drawable.qy_ic_loading_1));
            // The 30 dp spinner and the 60 dp start button are both centred; the start button
            // begins as GONE.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(videoPlayerView.context, 30.0f), DisplayUtils.dpToPx(videoPlayerView.context, 30.0f));
            layoutParams.gravity = Gravity.CENTER;
            videoPlayerView.addView(videoPlayerView.loadingBar, layoutParams);
            videoPlayerView.startButton = new ImageView(videoPlayerView.context);
            videoPlayerView.startButton.setImageResource(R.drawable.qy_ic_start_with_bg);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(videoPlayerView.context, 60.0f), DisplayUtils.dpToPx(videoPlayerView.context, 60.0f));
            layoutParams2.gravity = Gravity.CENTER;
            videoPlayerView.startButton.setVisibility(View.GONE);
            videoPlayerView.addView(videoPlayerView.startButton, layoutParams2);
        }
        return videoPlayerView;
    }
}
