package com.norvabex.sspsdk.internal;

import android.util.Log;

/**
 * The SDK's log, written through android.util.Log.
 */
public final class SspLogger {

    /**
     * Logs msg under tag: as an error when a Throwable is given, else as information.
     */
    public static void log(String tag, String msg, Throwable t) {
        if (t != null) {
            Log.e(tag, msg, t);
        } else {
            Log.i(tag, msg);
        }
    }
}
