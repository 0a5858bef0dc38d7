/*
 * Runs a config fetch end to end against LocalServer. ConfigOwner.requestConfig fills the owner's
 * config, stores ids and misc keys in SharedIds and PrefStore, releases ConfigNotifier.ready,
 * hands the config to the ConfigManager singleton with message 1 queued, and starts TaskScheduler.
 * tearDown resets every static, the latch and the scheduler, so each test starts from nothing.
 */
package com.norvabex.sspsdk.internal;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigResponseHandlerTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        server = new LocalServer();
        ConfigOwner.configUrl = server.url("/config");
    }

    @After
    public void tearDown() {
        server.close();
        ConfigOwner.configUrl = "";
        ConfigOwner.appConfigs = new ArrayList<>();
        ConfigManager.instance = null;
        ConfigNotifier.ready = new CountDownLatch(1);
        SharedIds.primaryId = null;
        SharedIds.secondaryId = null;
        // The executor is shut down before its instance is dropped, so its threads do not outlive
        // the test.
        TaskScheduler.getInstance().executor.shutdownNow();
        TaskScheduler.instance = null;
        StatsReporter.instance = null;
    }

    private ConfigOwner request() throws Exception {
        ConfigOwner owner = new ConfigOwner();
        owner.requestConfig();
        assertTrue(ConfigNotifier.ready.await(5, SECONDS));
        // Waits for an empty task on the scheduler's executor, giving work already queued there a
        // chance to run before the checks.
        TaskScheduler.getInstance().executor.submit(() -> { }).get(5, SECONDS);
        assertEquals(1, server.requests.size());
        ConfigManager manager = ConfigManager.getInstance();
        assertSame(owner.config, manager.config);
        assertTrue(manager.handler.hasMessages(1));
        assertTrue(TaskScheduler.getInstance().started.get());
        return owner;
    }

    @Test
    public void onSuccess_keepsConfigPersistsIdsPublishesOnceAndStarts() throws Exception {
        // The msg entry under key "" becomes primaryId "1". Every entry is also stored in
        // PrefStore as a string, so simet 5 reads back as "5".
        server.bodies.put("/config", "{\"msg\":{\"\":\"1\",\"ql_misc\":\"m\",\"simet\":5}}".getBytes("UTF-8"));
        ConfigOwner owner = request();
        assertEquals(1, owner.config.version);
        assertTrue(owner.config.enabled);
        assertEquals(1, owner.config.timeout);
        assertEquals("1", SharedIds.primaryId);
        PrefStore store = PrefStore.get(AppContext.context);
        assertEquals("1", store.getString(""));
        assertEquals("m", store.getString("ql_misc"));
        assertEquals("5", store.getString("simet"));

        // Idling the main looper consumes message 1. A second, empty response then must neither
        // replace the manager's config nor queue message 1 again.
        shadowOf(Looper.getMainLooper()).idle();
        new ConfigResponseHandler(new ConfigOwner()).onSuccess("{\"msg\":{}}", null);
        assertSame(owner.config, ConfigManager.getInstance().config);
        assertFalse(ConfigManager.getInstance().handler.hasMessages(1));
    }

    @Test
    public void onFailure_stillPublishesDefaultsAndStarts() throws Exception {
        server.status = 500;
        ConfigOwner owner = request();
        // A failed request still publishes and starts, using the default timeout of 15000 and no
        // id.
        assertEquals(15000, owner.config.timeout);
        assertEquals(null, SharedIds.primaryId);
    }
}
