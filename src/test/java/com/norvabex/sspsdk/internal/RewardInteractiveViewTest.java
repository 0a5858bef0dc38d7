/*
 * Exercises RewardInteractiveView through show, which builds a fresh activity, a banner ad item
 * and a RewardConfig with the given close mode, continue mode and app icon URL, and records every
 * close code and clicked view. The view adds its dialogView to the container and fills each
 * template's %nrt with whole seconds followed by 秒, starting from 15000 ms remaining. The tests
 * cover text binding and clicks, when the countdown may close the dialog, and how pause and resume
 * deduct paused time.
 */
package com.norvabex.sspsdk.internal;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvabex.sspsdk.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardInteractiveViewTest {
    /**
     * Close codes and clicked views delivered to the slot callback, in order.
     */
    private final List<Integer> closes = new ArrayList<>();
    private final List<View> clicks = new ArrayList<>();
    private FrameLayout container;
    private TextView tip;
    private View closeIcon;

    private RewardInteractiveView show(int closeMode, int continueMode, String icon) throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // These fields are reassigned on every show, so each test checks the container, tip and
        // close icon of its own activity.
        container = new FrameLayout(a);
        tip = new TextView(a);
        closeIcon = new View(a);
        closeIcon.setVisibility(View.GONE);
        a.setContentView(container);
        AdItem item = new AdItem(0, new AdGroup(), false, null);
        item.parse(new JSONObject().put("templateType", "banner_pic").put("creativeObject", new JSONObject()
                .put("url", "u").put("title", "Ad title").put("appName", "App").put("appIcon", icon)));
        RewardConfig c = new RewardConfig();
        c.description = "Get 20 coins";
        c.highlight = 0xFFFF0000;
        c.buttonText = "Go";
        c.titleTemplate = "Watch %nrt more";
        c.resumeTitleTemplate = "Back %nrt";
        c.tipTemplate = "Tip %nrt";
        c.closeMode = closeMode;
        c.closeText = "Close";
        c.closeIconMode = 2;
        c.countdownSeconds = 30;
        c.continueMode = continueMode;
        RewardInteractiveView v = new RewardInteractiveView(new AdContext(container, tip, closeIcon), item, 15000, c,
                new AdSlotCallback(new AdSlotCallback.CloseListener() {
                    @Override
                    public void onClose(int code) {
                        closes.add(code);
                    }

                    @Override
                    public void onAdClick(View view) {
                        clicks.add(view);
                    }
                }));
        v.initView(item);
        v.startCountdown();
        return v;
    }

    @After
    public void tearDown() {
        // The ImageDiskCache singleton is reset so a later test does not reuse this one's cache.
        ImageDiskCache.instance = null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void initView_bindsTextsIconAnimations_buttonClickReachesTheSlot_andCountdownCloses() throws Exception {
        try (LocalServer server = new LocalServer()) {
            RewardInteractiveView v = show(1, 1, server.url("/icon.png"));
            View d = v.dialogView;
            assertSame(container, d.getParent());
            assertEquals("App", text(d, R.id.qy_reward_interactive_app_name));
            assertEquals("Ad title", text(d, R.id.qy_reward_interactive_ad_title));
            assertEquals("Get 20 coins", text(d, R.id.qy_reward_interactive_desc));
            assertEquals("Go", text(d, R.id.qy_reward_interactive_button));
            // The 15000 ms remaining time gives 15 seconds in the title template.
            assertEquals("Watch 15秒 more", v.titleView.getText().toString());
            Spanned title = (Spanned) v.titleView.getText();
            // "Watch " is six characters long, so the highlight span begins exactly at the
            // substituted count.
            assertEquals(6, title.getSpanStart(title.getSpans(0, 20, ForegroundColorSpan.class)[0]));
            assertEquals(View.VISIBLE, v.logoView.getVisibility());
            assertTrue(v.animatorSet.isStarted());
            // The icon is fetched asynchronously, so this polls in real time for up to five
            // seconds until the server records a request.
            for (long end = System.currentTimeMillis() + 5000; server.requests.isEmpty()
                    && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            assertEquals("/icon.png", server.requests.get(0));
            ShadowLooper.idleMainLooper(2, SECONDS);
            // In close mode 1, two seconds are enough for the countdown view to show the close
            // text.
            assertEquals("Close", v.countdownView.getText().toString());
            View button = d.findViewById(R.id.qy_reward_interactive_button);
            button.performClick();
            // Clicking the closing countdown reports close code 1, removes the dialog from the
            // container and stops its animations.
            v.countdownView.performClick();
            assertEquals(Arrays.asList(1), closes);
            assertEquals("the button click, not the closing countdown click, is the ad click", Arrays.asList(button), clicks);
            assertNull(d.getParent());
            assertFalse(v.animatorSet.isStarted());
        }
    }

    @Test
    public void countdownClosesOnlyOnceResumeAllowsIt_andResumeDeductsThePause() throws Exception {
        // An empty icon URL leaves the logo gone, and close mode 2 keeps the countdown from
        // closing at first.
        RewardInteractiveView v = show(2, 1, "");
        assertEquals(View.GONE, v.logoView.getVisibility());
        v.animatorSet.cancel(); // endless animators make each idle run frames ahead on the clock
        ShadowLooper.idleMainLooper(1, SECONDS);
        // One second into the 30-second countdown the view shows 29, and clicking it closes
        // nothing.
        assertEquals("29秒", v.countdownView.getText().toString());
        v.countdownView.performClick();
        assertTrue(closes.isEmpty());
        assertSame(container, v.dialogView.getParent());
        // In continue mode 1 the four paused seconds are deducted on resume, 15000 minus 4000
        // giving 11000, and the repeated resume leaves it at 11000.
        v.pause();
        ShadowSystemClock.advanceBy(4, SECONDS);
        v.resume();
        v.resume();
        assertEquals(11000, v.remainTime);
        // After resume the title uses its resume template, the tip text is updated, the close icon
        // is shown and the countdown now closes on click with code 1.
        assertEquals("Back 11秒", v.titleView.getText().toString());
        assertEquals("Tip 11秒", tip.getText().toString());
        assertEquals(View.VISIBLE, closeIcon.getVisibility());
        assertEquals("Close", v.countdownView.getText().toString());
        v.countdownView.performClick();
        assertEquals(Arrays.asList(1), closes);
    }

    @Test
    public void resume_deductsOnlyInContinueModeOne_andClosesWithTwoUnderOneSecond() throws Exception {
        RewardInteractiveView v = show(2, 0, "");
        v.pause();
        ShadowSystemClock.advanceBy(20, SECONDS);
        // Continue mode 0 ignores the 20 seconds spent paused, so remainTime stays at 15000.
        v.resume();
        assertEquals(15000, v.remainTime);
        // Switched to mode 1, a 14000 ms pause leaves 15000 minus 14000, that is 1000, and nothing
        // closes yet.
        v.config.continueMode = 1;
        v.pause();
        ShadowSystemClock.advanceBy(14000, MILLISECONDS);
        v.resume();
        assertEquals(1000, v.remainTime);
        assertTrue(closes.isEmpty());
        v.pause();
        // One more paused millisecond brings it to 999, under one second, so resume closes with
        // code 2, detaches the dialog and clears the timer.
        ShadowSystemClock.advanceBy(1, MILLISECONDS);
        v.resume();
        assertEquals(Arrays.asList(2), closes);
        assertNull(v.dialogView.getParent());
        assertNull(v.timer);
    }
}
