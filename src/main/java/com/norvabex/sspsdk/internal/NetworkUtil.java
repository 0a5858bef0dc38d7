package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the network state of the device through AppContext.context.
 */
public abstract class NetworkUtil {
    /**
     * "1" while the active network is connected, "0" otherwise.
     */
    public static String getNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? "1" : "0";
    }
}
