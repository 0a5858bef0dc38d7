package com.norvabex.sspsdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Receive network's change.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    public final BroadcastHelper dispatcher;

    public ConnectivityReceiver(BroadcastHelper dispatcher) {
        super();
        this.dispatcher = dispatcher;
    }

    /**
     * Notifies the listeners registered for the action.
     * Network inaccessible {@code isConnected = false}.
     * Network accessible {@code isConnected = true}.
     * @param context Application context.
     * @param intent Intent.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            String action = "android.net.conn.CONNECTIVITY_CHANGE";
            // Connected only when getNetworkState returns exactly "1". Null or any other value
            // counts as disconnected.
            boolean isConnected = TextUtils.equals(NetworkUtil.getNetworkState(), "1");
            // Listeners are looked up by action, and no list means nothing is registered.
            List list = dispatcher.listeners.get(action);
            if (list != null) {
                // Iterate over a copy so listeners may unregister while being notified.
                for (Iterator iterator = new ArrayList<>(list).iterator(); iterator.hasNext();) {
                    NetworkListener listener = (NetworkListener) iterator.next();
                    // A listener that throws stops notification of the ones after it.
                    listener.onNetworkChanged(isConnected);
                }
            }
        }
    }
}
