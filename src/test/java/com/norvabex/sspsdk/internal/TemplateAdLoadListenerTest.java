/*
 * Checks that a TemplateAd load passes its outcome to a TemplateLoadCallback and counts each
 * outcome in StatsReporter under a key built from the adnType. The test class is the callback
 * itself: onLoadSuccess and onLoadFailed store the last ad, code and message in fields that the
 * assertions read.
 */
package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplateAdLoadListenerTest implements TemplateLoadCallback {
    private TemplateAd loaded;
    private int code;
    private String message;

    @Override
    public void onLoadSuccess(TemplateAd ad) {
        loaded = ad;
    }

    @Override
    public void onLoadFailed(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @After
    public void tearDown() {
        // These static singletons are reset after each test, so later tests do not reuse the
        // counters or scheduled work left by this one.
        StatsReporter.instance = null;
        AdLoadTracker.instance = null;
        TaskScheduler.instance = null;
    }

    private int count(String key) {
        // Reads the counter StatsReporter keeps for key, for example load_7_ok after a successful
        // load of an ad with adnType 7.
        return StatsReporter.getInstance().requests.get(key).get();
    }

    @Test
    public void load_successHandsAdWithListener_errorGivesCode12AndBuiltMessage() {
        AdInfo info = new AdInfo();
        info.adnType = 7;
        Object interaction = new Object();
        TemplateAd ad = new TemplateAd(info, interaction);
        ad.load("code1", this);
        assertSame(ad, loaded);
        assertEquals("code1", ad.qiAd.codeId);
        assertSame(interaction, ad.qiAd.interactionListener);
        assertEquals(1, count("load_7_ok"));

        // An empty code id makes the union client answer with error 40001 and "empty code id". The
        // callback gets code 12 and a message made of adnType, errCode and errMsg, with spaces
        // turned into '+'.
        new TemplateAd(info, interaction).load("", this);
        assertEquals(12, code);
        assertEquals("adnType:7;errCode:40001;errMsg:empty+code+id", message);
        assertEquals(1, count("load_7_fail_40001"));

        // Calling the listener directly with an empty list takes the failure path with errCode -1,
        // without going through the union client.
        new TemplateAdLoadListener(ad, info, this, System.currentTimeMillis()).onAdLoad(Collections.emptyList());
        assertEquals("an empty ad list is a failure", "adnType:7;errCode:-1;errMsg:empty+ad+list", message);
        assertEquals(1, count("load_7_fail_-1"));
    }
}
