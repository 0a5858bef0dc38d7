package com.norvabex.sspsdk.internal;

import android.media.MediaPlayer;
import android.net.Uri;

import java.util.HashMap;

/**
 * Owns the MediaPlayer of a VideoPlayerView. The view fills the URLs, headers and audioOnly, then
 * calls setupPlayer() and prepare().
 */
public final class MediaPlayerHolder {
    public MediaPlayer player;
    /**
     * The view's event listener. It hears the player's events and, as the audio helper, is told
     * by the view through onStart() when an audio-only ad really plays (no frame is rendered
     * that could tell it).
     */
    public final PlayerEventListener audioHelper;
    public boolean audioOnly;
    /**
     * Failed attempts so far: 0 plays videoUrl, any more plays secondaryUrl.
     */
    public int retryCount;
    public int adId;
    public String videoUrl;
    public String secondaryUrl;
    public HashMap<String, String> headers;

    public MediaPlayerHolder(PlayerEventListener listener) {
        this.audioHelper = listener;
    }

    /**
     * Creates the player on the first call and resets it on later ones (after a failure), then
     * sets its data source with the headers: videoUrl, or secondaryUrl once an attempt failed.
     */
    public final void setupPlayer() {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(audioHelper);
            player.setOnCompletionListener(audioHelper);
            player.setOnErrorListener(audioHelper);
            player.setOnInfoListener(audioHelper);
            player.setOnVideoSizeChangedListener(audioHelper);
        } else {
            player.reset();
        }
        VideoPlayerView view = audioHelper.view;
        if (view.surface != null) {
            player.setSurface(view.surface);
        }
        while (true) {
            String url = retryCount == 0 ? videoUrl : secondaryUrl;
            try {
                player.setDataSource(view.context, Uri.parse(url), headers);
                return;
            } catch (Exception e) {
                SspLogger.log("ssp_media", "setDataSource: " + url + ", adId: " + adId, e);
                // The secondary URL is tried once more; if it fails too, prepare() reports the error.
                if (retryCount++ > 0) {
                    return;
                }
                player.reset();
            }
        }
    }

    /**
     * Prepares asynchronously; onPrepared or onError of the listener follows. A player that
     * cannot prepare (no data source) is handed to onError with what -1.
     */
    public final void prepare() {
        try {
            player.prepareAsync();
        } catch (Exception e) {
            SspLogger.log("ssp_media", "prepareAsync, adId: " + adId, e);
            audioHelper.onError(player, -1, 0);
        }
    }
}
