package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.view.TextureView;

/**
 * The TextureView a VideoPlayerView draws its video into. Once the video size is known it keeps
 * the frame's aspect ratio: scaleMode 0 fits the whole frame inside the view, any other value
 * fills the view and lets the parent clip what overflows.
 */
public final class VideoTextureView extends TextureView {
    public int scaleMode = 0;
    /**
     * Frame size from the player (PlayerEventListener.onVideoSizeChanged); 0 until known.
     */
    public int videoWidth;
    public int videoHeight;

    public VideoTextureView(Context context) {
        super(context);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // A frame wider than the view is fitted to the view's width or fills its height.
            boolean wider = (long) videoWidth * height > (long) width * videoHeight;
            if (wider == (scaleMode == 0)) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        setMeasuredDimension(width, height);
    }
}
