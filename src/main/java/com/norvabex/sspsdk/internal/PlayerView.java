package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.support.constraint.ConstraintSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvabex.sspsdk.R;

/**
 * The full-screen video ad: an {@link AdCardView} on a dimmed backdrop, laid out by
 * AdLayoutApplier for the current orientation, with the ad's video playing (looping) in the card's
 * main creative through an AdVideoView whose callback is a PlayerViewCallback. The volume button
 * toggles mute; the controls show when the video replays.
 */
public final class PlayerView extends FullScreenVideoView implements AdVideoView.SizeListener, View.OnClickListener {
    public final PlaybackStats stats;
    public final AdCardView card;
    public final AdLayoutApplier layoutApplier;
    public boolean controlsShown;
    /** Whether the ad has a title; without one, showing the controls hides the title view. */
    public boolean titleVisible;

    /**
     * Builds the player for a video item and starts it. offsetDp insets the card (and the
     * backdrop's top in landscape).
     */
    public PlayerView(Context context, AdItem item, boolean muted, int offsetDp) {
        super(context);
        stats = new PlaybackStats(item);
        View backdrop = new View(context);
        backdrop.setBackgroundResource(R.color.qy_text_color_black_35alpha);
        addView(backdrop, new LayoutParams(-1, -1));
        card = new AdCardView(context);
        addView(card, new LayoutParams(-1, -1));
        card.offsetView = card;
        card.overlayView = backdrop;
        card.adConfig = item.config;
        String title = item.getCreativeObject().optString("title");
        titleVisible = !title.isEmpty();
        card.adTitle.setText(title);
        this.muted = muted;
        volumeButton = findViewById(R.id.qy_full_screen_ad_video_volume);
        volumeButton.setImageResource(muted ? R.drawable.qy_ic_volume_off_with_bg : R.drawable.qy_ic_volume_on_with_bg);
        volumeButton.setOnClickListener(this);
        AdVideoView video = new AdVideoView(context, item);
        video.muted = muted;
        video.looping = true;
        video.callback = new PlayerViewCallback(this);
        video.sizeListener = this;
        ((ViewGroup) findViewById(R.id.qy_full_screen_main_creative)).addView(video, new FrameLayout.LayoutParams(-1, -1));
        videoController = video;
        layoutApplier = new AdLayoutApplier(card, offsetDp);
        applyLayout();
        video.start();
    }

    /** Lays the card out for the current orientation. */
    public final void applyLayout() {
        layoutApplier.applyConstraints(new ConstraintSet(), getResources().getConfiguration(), card);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLayout();
    }

    /** The creative takes the video's aspect ratio. */
    @Override
    public final void onSizeChanged(int width, int height) {
        if (width > 0 && height > 0) {
            card.aspectRatio = (float) width / height;
            applyLayout();
        }
    }

    /** The volume button: silences a playing video or restores full volume. */
    @Override
    public final void onClick(View v) {
        videoController.callback.onVolumeChanged(muted ? 1.0f : 0.0f);
    }
}
