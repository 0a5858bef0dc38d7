/*
 * Builds a PlayerView for a roll ad inside a real activity and drives Robolectric's MediaPlayer
 * shadow to check playback, looping, control display, error reporting and volume handling. The
 * shadow plays only data sources that were given media info, so play registers info for the ad's
 * video URL when playback should succeed and leaves it out to force an error.
 */
package com.norvabex.sspsdk.internal;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.norvabex.sspsdk.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewCallbackTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.context = activity.getApplicationContext();
    }

    @After
    public void tearDown() {
        AppContext.context = null;
    }

    private PlayerView play(boolean muted, boolean playable) throws Exception {
        AdItem item = new AdItem(1, new AdGroup(), false, null);
        item.parse(new JSONObject("{templateType:'roll',creativeObject:{m400Url:'http://127.0.0.1/ad.mp4'}}"));
        if (playable) {
            // The media info gives a 3000 ms duration and a 100 ms preparation delay, and the 200
            // ms idle below covers the preparation.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.creativeUrl), new ShadowMediaPlayer.MediaInfo(3000, 100));
        }
        PlayerView view = new PlayerView(activity, item, muted, 8);
        activity.setContentView(view);
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        return view;
    }

    @Test
    public void playsMutedLoopingThenReportsCompletionAndReplayShowsControls() throws Exception {
        PlayerView view = play(true, true);
        AdVideoView video = view.videoController;
        MediaPlayer player = video.videoPlayer.mediaPlayer;
        assertTrue(player.isPlaying());
        assertTrue(video.videoPlayer.looping);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(3000, video.duration);
        assertEquals(View.GONE, video.coverView.getVisibility());
        assertFalse(view.controlsShown);

        // After one full 3000 ms duration the looping player is still playing, and the end of the
        // first pass shows the controls, makes the volume button visible, hides the title and sets
        // bits 4 and 6 of reportedFlags.
        ShadowLooper.idleMainLooper(3000, MILLISECONDS);
        assertTrue(player.isPlaying());
        assertEquals(3, video.state);
        assertTrue(view.controlsShown);
        assertEquals(View.VISIBLE, view.findViewById(R.id.qy_full_screen_ad_video_volume).getVisibility());
        assertEquals(View.INVISIBLE, view.card.adTitle.getVisibility());
        assertEquals(1 << 4 | 1 << 6, video.adItem.reportedFlags);

        // A square 300 by 300 video makes the main creative's width equal its height.
        video.videoPlayer.eventListener.onVideoSizeChanged(player, 300, 300);
        ViewGroup.LayoutParams creative = view.findViewById(R.id.qy_full_screen_main_creative).getLayoutParams();
        assertEquals(creative.width, creative.height);
    }

    @Test
    public void firstErrorIsReportedOnceAndSecondIsNot() throws Exception {
        PlayerView view = play(false, false);
        AdVideoView video = view.videoController;
        // With no media info for the source, preparation fails: state -1, cover shown, loading bar
        // hidden, errorReport 2, and bits 5 and 7 reported.
        assertEquals(-1, video.state);
        assertEquals(View.VISIBLE, video.coverView.getVisibility());
        assertEquals(View.GONE, video.loadingBar.getVisibility());
        assertEquals(2, video.errorReport);
        assertEquals(1 << 5 | 1 << 7, video.adItem.reportedFlags);
        // The flags are cleared so the second error's own reports can be seen.
        video.adItem.reportedFlags = 0;
        shadowOf(video.videoPlayer.mediaPlayer).invokeErrorListener(1, 2);
        assertEquals(-1, video.state);
        assertEquals(2, video.errorReport);
        // A second error leaves state and errorReport unchanged and sets only bit 7, so bit 5 is
        // reported once.
        assertEquals(1 << 7, video.adItem.reportedFlags);
    }

    @Test
    public void volumeChangeAcrossZeroFlipsMuteAndIcon() throws Exception {
        PlayerView view = play(false, true);
        MediaPlayer player = view.videoController.videoPlayer.mediaPlayer;
        // A nonzero volume while unmuted keeps the view unmuted.
        view.videoController.callback.onVolumeChanged(0.5f);
        assertFalse(view.muted);
        // Clicking the volume button mutes both the view and the controller, silences the player
        // and switches to the volume-off icon.
        view.volumeButton.performClick();
        assertTrue(view.muted);
        assertTrue(view.videoController.muted);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(R.drawable.qy_ic_volume_off_with_bg, shadowOf(view.volumeButton.getDrawable()).getCreatedFromResId());
        view.videoController.callback.onVolumeChanged(0f);
        assertTrue(view.muted);
        // Rising from 0 to 0.3 unmutes; the player is set to full volume 1, not 0.3, and the icon
        // switches back to volume-on.
        view.videoController.callback.onVolumeChanged(0.3f);
        assertFalse(view.muted);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(R.drawable.qy_ic_volume_on_with_bg, shadowOf(view.volumeButton.getDrawable()).getCreatedFromResId());
    }
}
