package com.norvabex.sspsdk.internal;

/**
 * Callbacks of an ad slot.
 */
public final class AdSlotCallback {
    public final CloseListener listener;

    public AdSlotCallback(CloseListener listener) {
        this.listener = listener;
    }

    /**
     * Hears the ad close: code 1 closed by the user, 2 closed with the reward time reached.
     */
    public interface CloseListener {
        void onClose(int code);
    }
}
