/*
 * Follows one ExposureCheckView through window focus, exposure checking and detachment while its
 * listener records every callback. The checks run on the shared LooperHolder thread and callbacks
 * land on the main looper, so the test advances the two loopers separately: the checking one by
 * simulated seconds, the main one by idling.
 */
package com.norvabex.sspsdk.internal;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExposureCheckViewTest {
    /**
     * The checking thread is held statically, so it is quit and cleared here for the next test to
     * start its own.
     */
    @After
    public void tearDown() {
        LooperHolder.thread.quit();
        LooperHolder.thread = null;
    }

    @Test
    public void exposureRunsOnceOnMainThreadWhenVisible_focusAndDetachReachListener() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(a);
        View ad = new View(a);
        // The ad starts invisible so the first rounds of checks find nothing to expose.
        ad.setVisibility(View.INVISIBLE);
        root.addView(ad, new FrameLayout.LayoutParams(100, 100));
        a.setContentView(root);
        List<String> events = new ArrayList<>();
        ExposureCheckView v = new ExposureCheckView(a, new ExposureConfig(ad, 50));
        v.listener = new EmptyViewListener() {
            @Override
            public void onWindowFocusChanged(boolean focus) {
                events.add("focus " + focus);
            }

            @Override
            public void onDetach() {
                events.add("detach");
            }

            @Override
            public void onExposure() {
                events.add("exposure " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
        root.addView(v);
        v.attached = true;
        ShadowViewRootImpl window = Shadow.extract(v.getViewRootImpl());
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        window.callWindowFocusChanged(true);
        main.idle();
        ShadowLooper checks = shadowOf(LooperHolder.thread.getLooper());
        // Three seconds of checks while the ad is invisible produce only the focus event.
        checks.idleFor(3, SECONDS);
        main.idle();
        assertEquals(Arrays.asList("focus true"), events);
        ad.setVisibility(View.VISIBLE);
        main.idle();
        checks.idleFor(1, SECONDS);
        // One second of checks after the ad turns visible has not yet put an exposure into the
        // list.
        assertEquals(1, events.size());
        main.idle();
        // Starting the check again and running three more seconds still yields a single exposure
        // entry, and it was delivered on the main thread.
        v.startCheck();
        checks.idleFor(3, SECONDS);
        main.idle();
        window.callWindowFocusChanged(false);
        main.idle();
        // Removing the view from its parent produces the detach callback.
        root.removeView(v);
        assertEquals(Arrays.asList("focus true", "exposure true", "focus false", "detach"), events);
    }
}
