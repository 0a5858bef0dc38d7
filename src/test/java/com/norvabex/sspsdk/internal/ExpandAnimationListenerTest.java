/*
 * Drives three animation listeners with real Android animators and lets Robolectric's main looper
 * run past each animation's end before checking the final view state: a height taken from an
 * animated value, a progress view filling up, and a fade that detaches a view and clears its
 * parent's background.
 */
package com.norvabex.sspsdk.internal;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ExpandAnimationListenerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Box adds no members, so a plain View is enough to satisfy ExpandableView here.
     */
    static class Box extends View implements ExpandableView {
        Box(Context c) {
            super(c);
        }
    }

    @Test
    public void expand_setsHeightFromAnimatedValue() {
        Box box = new Box(ctx);
        // The params are set up front because a view that was never given any and has no parent
        // returns none for the listener to change.
        box.setLayoutParams(new ViewGroup.LayoutParams(10, 0));
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 120.7f).setDuration(100);
        anim.addUpdateListener(new ExpandAnimationListener(box));
        anim.start();
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        // The last animated value 120.7 ends as 120, so the float is truncated to an int rather
        // than rounded to 121.
        assertEquals(120, box.getLayoutParams().height);
    }

    @Test
    public void progressView_animatesItsProgressToFull() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressView view = new ProgressView(activity, 100);
        activity.setContentView(view);
        // ProgressView starts animating once it is set as content with no further calls, and 300
        // ms of idling is enough for it to reach 100.
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        assertEquals(100, view.progress);
    }

    @Test
    public void fadeOutRemove_clearsBackgroundAndDetachesView() {
        FrameLayout layout = new FrameLayout(ctx);
        layout.setBackgroundColor(Color.BLACK);
        View view = new View(ctx);
        layout.addView(view);
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0f).setDuration(100);
        FadeOutRemoveListener listener = new FadeOutRemoveListener(layout, view);
        fade.addListener(listener);
        fade.start();
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        assertNull(view.getParent());
        // The parent's background is left as color 0 after the fade ends.
        assertEquals(0, ((ColorDrawable) layout.getBackground()).getColor());
        // A second end call, made after the view has already been removed, must complete without
        // throwing.
        listener.onAnimationEnd(fade);
    }
}
