/*
 * A Runnable that passes an error code and message to the listener inside an ErrorListenerHolder.
 */
package com.norvabex.sspsdk.internal;

public final class ErrorCallbackTask implements Runnable {

    public final int code;
    public final String message;
    public final ErrorListenerHolder listener;

    public ErrorCallbackTask(ErrorListenerHolder holder, int code, String message) {
        this.listener = holder;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            // Any Throwable from the listener is swallowed, so a failing listener cannot break the
            // thread running this task.
            listener.listener.onError(code, message);
        } catch (Throwable ignore) {
        }
    }
}
