/*
 * Checks that connectivity broadcasts fan out through the shared BroadcastHelper to the listeners
 * registered under that action, each told whether the active network is connected. Robolectric's
 * ConnectivityManager shadow sets the network state, broadcasts are sent on the application
 * context, and idling the main looper delivers them before each assertion.
 */
package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

    /**
     * The static singletons are cleared so the next test builds a fresh helper on its own
     * application context instead of reusing this one's registrations.
     */
    @After
    public void tearDown() {
        BroadcastHelper.instance = null;
        AppContext.context = null;
    }

    @Test
    public void connectivityBroadcastReachesEachListenerOfItsActionOnly_whileAnotherActionsListenerLeaves() {
        Context app = AppContext.context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<String> heard = new ArrayList<>();
        NetworkListener first = connected -> heard.add("first " + connected);
        BroadcastHelper helper = BroadcastHelper.getInstance(app);
        helper.register(ConnectivityManager.CONNECTIVITY_ACTION, first);
        helper.register(ConnectivityManager.CONNECTIVITY_ACTION, (NetworkListener) connected -> heard.add("second " + connected));
        NetworkListener other = connected -> heard.add("other " + connected);
        helper.register("other.ACTION", other);
        heard.clear(); // the second heard the state at once

        // A connected Wi-Fi network is made active, so listeners should report true.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent("other.ACTION"));
        // Broadcast delivery is queued on the main looper, so nothing reaches heard until it is
        // idled; the other.ACTION broadcast adds no entry, and the two connectivity listeners
        // answer in the order they were registered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("first true", "second true"), heard);

        heard.clear();
        helper.unregister(ConnectivityManager.CONNECTIVITY_ACTION, first);
        helper.unregister("other.ACTION", other);
        // With no active network the listener still registered reports false, and only it is
        // called because first was unregistered.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("second false"), heard);
    }
}
