package com.norvabex.sspsdk.internal;

/**
 * Listener of an {@link ExposureCheckView}: window focus changes, one detach per attach and the
 * exposure of the ad.
 */
public interface EmptyViewListener {
    void onWindowFocusChanged(boolean hasWindowFocus);

    void onDetach();

    /**
     * The checked ad view was found visible; called once, on the main thread.
     */
    void onExposure();
}
