package com.norvabex.sspsdk.internal;

/**
 * Hears connectivity changes dispatched by ConnectivityReceiver.
 */
public interface NetworkListener {
    void onNetworkChanged(boolean isConnected);
}
