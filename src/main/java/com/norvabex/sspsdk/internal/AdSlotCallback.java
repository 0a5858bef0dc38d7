package com.norvabex.sspsdk.internal;

import android.view.View;

/**
 * Callbacks of an ad slot.
 */
public final class AdSlotCallback {
    public final CloseListener listener;

    public AdSlotCallback(CloseListener listener) {
        this.listener = listener;
    }

    /**
     * Hears the ad close: code 1 closed by the user, 2 closed with the reward time reached; and the
     * ad's click on the view clicked.
     */
    public interface CloseListener {
        void onClose(int code);

        void onAdClick(View view);
    }
}
