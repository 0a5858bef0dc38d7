/*
 * Starts asynchronous preparation of the player's MediaPlayer and skips a null player. Any
 * exception from prepareAsync is logged and passed to player.onError with code -1 and extra 0.
 */
package com.norvabex.sspsdk.internal;

import android.media.MediaPlayer;

/**
 * Task for asynchronously prepare media player.
 */
public final class PrepareAsyncTask implements Runnable {

    public final VideoPlayer player;

    public PrepareAsyncTask(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        try {
            MediaPlayer mediaPlayer = player.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.prepareAsync();
            }
        } catch (Exception ex) {
            ErrorReporter.error("ssp_media", player.tag + ", prepareAsync: ", ex);
            player.onError(player.mediaPlayer, -1, 0);
        }
    }
}
