package com.norvabex.sspsdk.internal;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/**
 * Keeps a VideoPlayerView's surfaceTexture and surface in step with its VideoTextureView and
 * hands the Surface to the view's player.
 */
public final class SurfaceStateListener implements TextureView.SurfaceTextureListener {
    public final VideoPlayerView view;

    public SurfaceStateListener(VideoPlayerView view) {
        this.view = view;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        view.surfaceTexture = surfaceTexture;
        view.surface = new Surface(surfaceTexture);
        MediaPlayerHolder holder = view.mediaPlayer;
        if (holder != null) {
            holder.player.setSurface(view.surface);
        }
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    /**
     * Returns false: the view's release() frees the SurfaceTexture and the Surface itself.
     */
    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return false;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
