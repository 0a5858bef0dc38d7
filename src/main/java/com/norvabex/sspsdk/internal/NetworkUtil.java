package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the network state of the device through AppContext.context.
 */
public abstract class NetworkUtil {
    /**
     * The type code of the connected active network ("1" is ConnectivityManager.TYPE_WIFI), null
     * when none is connected.
     */
    public static String getNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? String.valueOf(info.getType()) : null;
    }
}
