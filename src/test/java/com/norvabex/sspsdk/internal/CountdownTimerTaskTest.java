/*
 * Runs a two-second CountdownView inside a real activity, records each digit its text shows until
 * the count reaches zero, then checks that the view has dropped its timer.
 */
package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountdownTimerTaskTest {

    @Test
    public void countdownView_countsDownOnItsTextAndStopsAtZero() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountdownView view = new CountdownView(activity, 2);
        activity.setContentView(view);
        StringBuilder seen = new StringBuilder(view.getText());
        // The loop sleeps in real time and idles the main looper so posted text updates run, and
        // the five-second deadline stops a countdown that never ends. A digit is appended only
        // when the leading character changes, which works while the count stays single-digit, as
        // with 2, 1, 0.
        for (long end = System.currentTimeMillis() + 5000; view.remaining > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (seen.charAt(seen.length() - 1) != view.getText().charAt(0)) {
                seen.append(view.getText());
            }
        }
        assertEquals("210", seen.toString());
        assertNull(view.timer);
    }
}
