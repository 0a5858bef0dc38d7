/*
 * Checks that ToastUtils.showToast posts its toast to the main looper instead of showing it at
 * once. It also checks the toast: a centred TextView with near-white text, the library's toast
 * background, an upward offset and a short duration.
 */
package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.norvabex.sspsdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {
    @After
    public void tearDown() {
        // currentToast is static, so it is cleared here to keep a toast from this test out of
        // later ones.
        ToastUtils.currentToast = null;
    }

    @Test
    public void showToast_showsCentredStyledTextOnMainThread() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ToastUtils.showToast(a, "Reward earned");
        // No toast exists yet because showToast only posts the work; the toast appears once the
        // main looper runs.
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        Toast t = ShadowToast.getLatestToast();
        TextView view = (TextView) t.getView();
        assertEquals("Reward earned", view.getText().toString());
        assertEquals(0xF2FFFFFF, view.getCurrentTextColor());
        assertEquals(R.drawable.qy_bg_toast, shadowOf(view.getBackground()).getCreatedFromResId());
        assertEquals(Gravity.CENTER, t.getGravity());
        // With centre gravity, a negative offset places the toast above the middle of the screen.
        assertTrue(t.getYOffset() < 0);
        assertEquals(Toast.LENGTH_SHORT, t.getDuration());
    }
}
