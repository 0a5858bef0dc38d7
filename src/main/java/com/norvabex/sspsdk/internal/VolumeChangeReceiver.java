package com.norvabex.sspsdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Follows the system media volume while a VideoPlayerView plays: volume 0 mutes the view, any
 * other volume unmutes it. BroadcastHelper registers it for "android.media.VOLUME_CHANGED_ACTION".
 */
public final class VolumeChangeReceiver extends BroadcastReceiver {
    public final VideoPlayerView view;

    public VolumeChangeReceiver(VideoPlayerView view) {
        this.view = view;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
            AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            view.setMuted(manager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0);
        }
    }
}
