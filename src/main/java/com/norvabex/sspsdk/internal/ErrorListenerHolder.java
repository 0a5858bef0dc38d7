package com.norvabex.sspsdk.internal;

/**
 * Holds the listener that ErrorCallbackTask tells of an error.
 */
public final class ErrorListenerHolder {
    public final ErrorListener listener;

    public ErrorListenerHolder(ErrorListener listener) {
        this.listener = listener;
    }

    /** Hears an error code and message. */
    public interface ErrorListener {
        void onError(int code, String message);
    }
}
