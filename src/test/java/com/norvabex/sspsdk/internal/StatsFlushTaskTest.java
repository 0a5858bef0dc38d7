/*
 * Checks two reporting paths against a loopback server: ReportManager requesting an ad item's
 * third-party tracking URLs with its extra headers, and StatsReporter batching event and load
 * counts into one query that StatsFlushTask sends. tearDown restores the reporters' statics and
 * shuts down the TaskScheduler executor so no task outlives the test.
 */
package com.norvabex.sspsdk.internal;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsFlushTaskTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
        // Puts back the URL and delay values the second test overrides.
        StatsReporter.reportUrl = "";
        StatsReporter.flushDelayMs = 30000L;
        StatsReporter.instance = null;
        EventReporter.instance = null;
        AdLoadTracker.instance = null;
        ReportManager.instance = null;
        TaskScheduler.getInstance().executor.shutdownNow();
        TaskScheduler.instance = null;
    }

    @Test
    public void report_requestsTheEventUrlsOnceWithTheThirdPartyHeaders() throws Exception {
        AdItem item = new AdItem(1, new AdGroup(), false, null);
        item.parse(new JSONObject().put("templateType", "banner_pic")
                .put("creativeObject", new JSONObject().put("url", "http://img"))
                .put("thirdPartyTracking", new JSONObject()
                        .put("1", new JSONArray().put(server.url("/imp")))
                        .put("2", new JSONArray().put(server.url("/click"))))
                .put("thirdHeader", new JSONObject().put("X-Ad-Id", "42")));
        // Event 1 is sent to the "1" tracking URL with the extra map appended as a query, giving
        // /imp?k=v; the repeated report of the same event on the same item sends nothing more.
        ReportManager.getInstance().report(1, item, Collections.singletonMap("k", "v"));
        ReportManager.getInstance().report(1, item, null);
        // A no-op task is awaited for up to five seconds as a barrier before reading what the
        // server received.
        TaskScheduler.getInstance().executor.submit(() -> { }).get(5, SECONDS);
        assertEquals(Arrays.asList("/imp?k=v"), server.requests);
        // The thirdHeader entries are sent as request headers.
        assertEquals("42", server.headers.get(0).getFirst("X-Ad-Id"));
    }

    @Test
    public void run_sendsCountsAndKeepsThemDirtyWhenRefused() throws Exception {
        StatsReporter.reportUrl = server.url("/stats");
        // An hour-long flush delay keeps a scheduled flush from firing during the test, so only
        // the direct run calls send anything.
        StatsReporter.flushDelayMs = 3600000L;
        TaskScheduler.getInstance().start();
        AdInfo info = new AdInfo();
        info.adnType = 3;
        EventReporter.getInstance().report(2, info, Collections.singletonMap("a", "top left"));
        AdLoadTracker.getInstance().trackLoadResult(info, 40, "no fill", 20001, false);
        StatsReporter reporter = StatsReporter.getInstance();
        // The second run finds nothing new and sends no request.
        new StatsFlushTask(reporter).run();
        new StatsFlushTask(reporter).run();
        assertEquals(1, server.requests.size());
        String uri = server.requests.get(0);
        assertTrue(uri, uri.startsWith("/stats?startTime=" + reporter.startTime + "&refCount=1&"));
        // Each count is a key=value pair: event 2 for adnType 3, the same with its a parameter
        // where the space is encoded as +, and the load failure count and the 40 ms load time for
        // error 20001.
        for (String count : new String[] {"event_2_3=1", "event_2_3_a_top+left=1", "load_3_fail_20001=1", "load_3_ms=40"}) {
            assertTrue(uri, uri.contains(count));
        }
        assertFalse(reporter.dirty.get() || reporter.flushScheduled.get());

        // A 500 response still costs a request, sent with refCount raised to 2, but leaves the
        // counts dirty and a flush scheduled.
        server.status = 500;
        reporter.add("x", 1);
        new StatsFlushTask(reporter).run();
        assertEquals(2, server.requests.size());
        assertTrue(server.requests.get(1), server.requests.get(1).contains("refCount=2&"));
        assertTrue(reporter.dirty.get() && reporter.flushScheduled.get());
    }
}
