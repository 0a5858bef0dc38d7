/*
 * Drives VideoPlayerView under Robolectric, with shadow media players and a shadow network, to
 * check when playback starts, pauses and ends for each QyVideoPlayOption. show builds a view for a
 * slot, adds it to an activity's container, gives the window focus and runs the main looper so the
 * player can prepare. The calls list records each PlayerListener callback in order. Tests then
 * change visibility, volume, network state and broadcasts, and idle the looper before each
 * assertion, since the view reacts through posted work and receivers.
 */
package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyVideoPlayOption;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewTest {
    static final String URL = "http://127.0.0.1/ad.mp4";
    static final String BACKUP = "http://127.0.0.1/backup.mp4";
    final List<String> calls = new ArrayList<>();
    Context app;
    ActivityController<Activity> controller;
    FrameLayout container;

    @Before
    public void setUp() {
        app = AppContext.context = RuntimeEnvironment.getApplication();
        // The shadow player needs media info for every source it plays. Both urls get a 10000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(source(URL), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.addMediaInfo(source(BACKUP), new ShadowMediaPlayer.MediaInfo(10000, 0));
        controller = Robolectric.buildActivity(Activity.class).setup();
        container = new FrameLayout(controller.get());
        controller.get().setContentView(container);
    }

    @After
    public void tearDown() {
        // Static state is cleared so each test registers its own receivers and context.
        BroadcastHelper.instance = null;
        AppContext.context = null;
    }

    DataSource source(String url) {
        return DataSource.toDataSource(app, Uri.parse(url), null);
    }

    VideoPlayerView show(QyVideoPlayOption option, String backupUrl) {
        QyAdSlot slot = new QyAdSlot();
        slot.setQyVideoPlayOption(option);
        AdInfo info = new AdInfo();
        info.videoUrl = URL;
        info.backupVideoUrl = backupUrl;
        VideoPlayerView view = VideoPlayerView.create(controller.get(), info, slot, true, true, 0.5f, new PlayerListener() {
            @Override
            public void onResume() {
                calls.add("resume");
            }

            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onRelease(AdInfo adInfo) {
                calls.add("release");
            }
        });
        container.addView(view);
        // Giving the window focus and 300 ms of looper time lets the view attach and begin
        // preparing before the test inspects it.
        controller.windowFocusChanged(true);
        idle(300);
        return view;
    }

    static void idle(long ms) {
        // Advances the shadow main looper's clock by ms, running every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void broadcast(String action) {
        // Receivers run on the main looper, so the broadcast only takes effect after idling.
        app.sendBroadcast(new Intent(action));
        idle(300);
    }

    @Test
    public void alwaysPlaysWhileShownAndTellsTheListener() throws Exception {
        VideoPlayerView view = show(QyVideoPlayOption.ALWAYS, null);
        MediaPlayer player = view.mediaPlayer.player;
        assertEquals(Uri.parse(URL), shadowOf(player).getSourceUri());
        assertTrue(view.mediaPlayer.headers.get("User-Agent").endsWith(";QYPlayer/Android/1.0"));
        assertTrue(player.isPlaying());
        // The player starts with a left volume of 0, meaning the ad begins muted.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);

        // Reporting that rendering has started hides both the cover and the loading bar.
        shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(View.GONE, view.coverView.getVisibility());
        assertEquals(View.GONE, view.loadingBar.getVisibility());
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        broadcast("android.media.VOLUME_CHANGED_ACTION");
        assertEquals(1f, shadowOf(player).getRightVolume(), 0f);
        // The loop runs the looper for up to five seconds of real time until the loading bar
        // shows, which the assertion ties to a stalled position.
        for (long end = System.currentTimeMillis() + 5000; view.loadingBar.getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("a stalled position shows the loading views", View.VISIBLE, view.loadingBar.getVisibility());
        view.setMuted(true);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);

        // Hiding the parent pauses playback and showing it again resumes it. These produce the
        // first pause and resume entries in calls; hiding and showing the view itself produces the
        // second pair.
        container.setVisibility(View.GONE);
        idle(300);
        assertFalse(player.isPlaying());
        container.setVisibility(View.VISIBLE);
        idle(300);
        assertTrue(player.isPlaying());
        view.setVisibility(View.GONE);
        idle(300);
        view.setVisibility(View.VISIBLE);
        idle(300);
        assertTrue("the view shown again plays again", player.isPlaying());
        // Removing the view releases the player: mediaPlayer becomes null, the shadow state is
        // END, and release is the last entry in calls.
        container.removeView(view);
        assertNull(view.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(Arrays.asList("pause", "resume", "pause", "resume", "release"), calls);
    }

    void connect(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network, which stands for no connection at all.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void wifiWaitsForAConnectedWifiAndManualForTheHost() {
        connect(ConnectivityManager.TYPE_MOBILE);
        VideoPlayerView view = show(QyVideoPlayOption.WIFI, null);
        MediaPlayer player = view.mediaPlayer.player;
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        // On a mobile network, a WIFI ad stays in playState 2 and does not play.
        assertEquals(2, view.playState);
        assertFalse("a mobile network does not start a WIFI ad", player.isPlaying());
        connect(ConnectivityManager.TYPE_WIFI);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertTrue(player.isPlaying());
        connect(-1);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertFalse(player.isPlaying());
        // Only the pause caused by losing the network is recorded; starting on wifi adds no resume
        // entry.
        assertEquals(Arrays.asList("pause"), calls);

        view = show(QyVideoPlayOption.MANUAL, null);
        idle(1000);
        // A MANUAL ad stays in state 2 even after a second of looper time. It plays only after
        // start() is called.
        assertEquals(2, view.playState);
        assertFalse(view.mediaPlayer.player.isPlaying());
        view.start();
        assertTrue(view.mediaPlayer.player.isPlaying());
    }

    @Test
    public void twoWifiAdsBothStartOnAConnectedWifi() {
        connect(ConnectivityManager.TYPE_WIFI);
        // A sticky broadcast is also delivered to receivers registered later, so both views see
        // the connected wifi as soon as they register.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        VideoPlayerView first = show(QyVideoPlayOption.WIFI, null);
        VideoPlayerView second = show(QyVideoPlayOption.WIFI, null);
        assertTrue(first.mediaPlayer.player.isPlaying());
        assertTrue(second.mediaPlayer.player.isPlaying());
    }

    @Test
    public void aFailingUrlFallsBackToTheBackupUrl() {
        // The registered exception makes the primary source fail, so the view switches to BACKUP
        // and plays it.
        ShadowMediaPlayer.addException(source(URL), new IOException("unreachable"));
        VideoPlayerView view = show(QyVideoPlayOption.ALWAYS, BACKUP);
        assertEquals(Uri.parse(BACKUP), shadowOf(view.mediaPlayer.player).getSourceUri());
        assertTrue(view.mediaPlayer.player.isPlaying());
    }
}
