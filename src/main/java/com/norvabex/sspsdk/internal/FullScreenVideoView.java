package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Base of the full-screen video views: the video controller, the mute flag and the volume button
 * that shows it.
 */
public abstract class FullScreenVideoView extends FrameLayout {
    public AdVideoView videoController;
    public boolean muted;
    public ImageView volumeButton;

    public FullScreenVideoView(Context context) {
        super(context);
    }
}
