package com.norvabex.sspsdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registry of listeners per broadcast action, on the application Context. A listener that is
 * itself a BroadcastReceiver (VolumeChangeReceiver) is registered with the Context for its action
 * while it is listed. The other listeners (NetworkListeners) hear the one ConnectivityReceiver,
 * which reads them from {@link #listeners} and is registered while any of them is listed.
 */
public final class BroadcastHelper {
    public static volatile BroadcastHelper instance;
    public final Context context;
    /**
     * Action -> its listeners, each listener once.
     */
    public final HashMap<String, List<Object>> listeners = new HashMap<>();
    public final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(this);

    public BroadcastHelper(Context context) {
        this.context = context;
    }

    public static BroadcastHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (BroadcastHelper.class) {
                if (instance == null) {
                    instance = new BroadcastHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final synchronized void register(String action, Object listener) {
        List<Object> list = listeners.get(action);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(action, list);
        }
        if (list.contains(listener)) {
            return;
        }
        list.add(listener);
        if (listener instanceof BroadcastReceiver) {
            context.registerReceiver((BroadcastReceiver) listener, new IntentFilter(action));
        } else if (list.size() == 1) {
            // Registered afresh for the first listener, so the sticky connectivity broadcast
            // tells it the current state at once.
            context.registerReceiver(connectivityReceiver, new IntentFilter(action));
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            // A later listener hears the current state at once too, as the first did.
            ((NetworkListener) listener).onNetworkChanged(TextUtils.equals(NetworkUtil.getNetworkState(), "1"));
        }
    }

    public final synchronized void unregister(String action, Object listener) {
        List<Object> list = listeners.get(action);
        if (list == null || !list.remove(listener)) {
            return;
        }
        if (listener instanceof BroadcastReceiver) {
            context.unregisterReceiver((BroadcastReceiver) listener);
        } else if (list.isEmpty()) {
            // Kept while a listener of another action still hears it.
            for (List<Object> other : listeners.values()) {
                if (!other.isEmpty() && !(other.get(0) instanceof BroadcastReceiver)) {
                    return;
                }
            }
            context.unregisterReceiver(connectivityReceiver);
        }
    }
}
