package com.norvabex.sspsdk.internal;

import android.text.TextUtils;
import android.util.Log;

/**
 * Debug sink: writes its parts, separated by spaces, to the debug log.
 */
public final class DebugSinks {

    public static final DebugSinks instance = new DebugSinks();

    public final void log(Object... parts) {
        Log.d("ssp_debug", TextUtils.join(" ", parts));
    }
}
