/*
 * Runs three small Runnable tasks directly. One hides an ad container's overlay and control, one
 * passes an error code and message to a listener, and one puts a typeface on a TextView.
 */
package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdViewHiderTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void hider_dismissesAndHidesOverlayAndControl_evenWithoutOverlay() {
        AdOverlayView overlay = new AdOverlayView(ctx);
        overlay.addView(new View(ctx));
        View control = new View(ctx);
        // run empties the overlay of its children and sets both the overlay and the control to
        // GONE.
        new AdViewHider(new AdContainer(overlay, control)).run();
        assertEquals(0, overlay.getChildCount());
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.GONE, control.getVisibility());

        View alone = new View(ctx);
        // A null overlay is tolerated, and the control is still hidden.
        new AdViewHider(new AdContainer(null, alone)).run();
        assertEquals(View.GONE, alone.getVisibility());
    }

    @Test
    public void errorCallback_tellsListenerAndSwallowsItsThrow() {
        Object[] heard = new Object[2];
        // The listener receives the code and message exactly as they were given to the task.
        new ErrorCallbackTask(new ErrorListenerHolder((c, m) -> {
            heard[0] = c;
            heard[1] = m;
        }), 3, "bad").run();
        assertEquals(3, heard[0]);
        assertEquals("bad", heard[1]);
        // This listener throws. The test passes only if run does not let the exception out.
        new ErrorCallbackTask(new ErrorListenerHolder((c, m) -> {
            throw new IllegalStateException();
        }), 1, "x").run();
    }

    @Test
    public void typefaceApply_setsTypefaceOnTextView() {
        TextView text = new TextView(ctx);
        new TypefaceApplyTask(new TypefaceHolder(text), Typeface.MONOSPACE).run();
        assertSame(Typeface.MONOSPACE, text.getTypeface());
    }
}
