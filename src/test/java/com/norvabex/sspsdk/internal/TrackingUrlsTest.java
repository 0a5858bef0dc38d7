/*
 * Tests TrackingUrls, which turns a parsed AdItem into tracking urls: event urls with query params
 * and extras, macro filling, extra macro params, setting url params and signing. Each test parses
 * a small JSON ad into an AdItem of the shared AdGroup and compares the result with strings built
 * by the helpers below. AppContext must hold the application before signing, because PrefStore is
 * reached through it. Teardown clears both AppContext and the tracking host.
 */
package com.norvabex.sspsdk.internal;

import static com.norvabex.sspsdk.internal.CommonUtils.md5;
import static com.norvabex.sspsdk.internal.CommonUtils.urlEncode;
import static com.norvabex.sspsdk.internal.TrackingUrls.*;
import static java.util.Collections.*;
import static org.junit.Assert.*;

import android.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingUrlsTest {
    private final AdGroup group = new AdGroup();

    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
        group.material = new AdMaterial();
    }

    @After
    public void tearDown() {
        AppContext.context = null;
        TrackingHost.hostUrl = null;
    }

    private AdItem parse(String json) throws Exception {
        AdItem item = new AdItem(1, group, false, null);
        item.parse(new JSONObject(json));
        return item;
    }

    /** Hidden "" macros insert their value around every character. */
    private static String ins(String url, String... values) {
        for (String v : values) {
            url = url.replace("", v);
        }
        return url;
    }

    private static String macros(String url) {
        // These five values are what an untouched AdItem fills in for message type 1, as the first
        // assertion of replaceMacros_ shows.
        return ins(url, "0", "0", "0", "1.0", "0");
    }

    private List<String> urls(AdItem item, String tracker, int event) {
        // getUrls returns null for an event the tracker does not list, as the check for event 6
        // shows.
        return ((TrackerProvider) item.trackers.get(tracker)).getUrls(event, item);
    }

    @Test
    public void trackers_giveEventUrlsWithParamsExtrasAndSignature() throws Exception {
        AdItem item = parse("{orderItemType:4,trackingExtInfo:'k:1',thirdPartyTracking:{'5':['h://t/5']},iqiyiTracking:{"
                + "cupidTracking:{url:'h://h/c',params:{a:'1'},events:['5'],exts:{'5':{b:'2'}}},"
                + "adxTracking:{url:'h://h/x',params:{a:'1'},events:['5']},"
                + "qilinTracking:{url:'h://h/q',params:{},events:['5']}}}");
        assertTrue(item.trackers.get("adxTracking") instanceof AdxTrackingEvent);

        // Extras are the trackingExtInfo value k:1 followed by the url-encoded device model and
        // devm0. The whole string is encoded again and appended after the url with its macros
        // filled.
        String extras = urlEncode("k:1;" + urlEncode(SdkEnvironment.instance.deviceModel) + "devm0");
        // For event 5, cupid merges its exts entry (b=2) into its params (a=1). The adx tracker
        // has no exts, so only a=1 appears.
        assertEquals(singletonList(macros("h://h/c?a=1&b=2") + extras), urls(item, "cupidTracking", 5));
        assertEquals(singletonList(macros("h://h/x?a=1") + extras), urls(item, "adxTracking", 5));
        assertNull(urls(item, "cupidTracking", 6));
        // Third-party urls come back exactly as listed, with no params, macros or extras.
        assertEquals(singletonList("h://t/5"), urls(item, "thirdParty", 5));

        String qilin = urls(item, "qilinTracking", 5).get(0);
        // The first 13 characters of the qilin url are taken from the result and passed to ins as
        // one more macro value. Only the rest of the url is then checked against the params and
        // extras.
        assertEquals(ins(macros("h://h/q") + extras, qilin.substring(0, 13)), qilin);
    }

    @Test
    public void replaceMacros_insertsHiddenValuesPerTypeAndClickArea() throws Exception {
        AdItem item = parse("{orderItemType:4}");
        assertEquals(macros("u"), replaceMacros(1, "u", item, group.material));
        item.eventData.put(AdParamKey.KEY_TOUCH_END_X, "7");
        // Type 2 reads the touch end x from eventData, so 7 fills a macro that type 1 leaves out.
        assertEquals(ins(macros("u"), "0", "7"), replaceMacros(2, "u", item, group.material));
        item.eventData.put(AdParamKey.KEY_CLICK_AREA, InteractionType.SHAKE);
        // A shake click area puts -999 in both coordinates and 2 as the area value. The twist
        // template below gives 5 instead.
        assertEquals(ins(macros("u"), "-999", "-999", "2"), replaceMacros(2, "u", item, group.material));
        item.eventData.put(AdParamKey.KEY_CLICK_AREA, InteractionType.TWIST_TEMPLATE);
        assertEquals(ins(macros("u"), "-999", "-999", "5"), replaceMacros(2, "u", item, group.material));
        group.material.adIp = "9";
        item.pageCounter.set(2500);
        // Setting adIp to 9 on the material and the page counter to 2500 fills the last two macros
        // with 9 and 2.
        assertEquals(ins("u", "0", "0", "0", "1.0", "9", "2"), replaceMacros(1, "u", item, group.material));
    }

    @Test
    public void buildMacroParams_appendsExtrasPerTypeAndClickType() throws Exception {
        AdItem download = parse("{orderItemType:4,clickThroughType:'11'}");
        // For type 1, clickThroughType '11' adds 1 before the devm0 suffix. For type 2 with
        // download state 3, the next case adds -1.
        assertEquals("u1" + "1devm0", buildMacroParams(1, download, "u"));

        AdItem item = parse("{orderItemType:4}");
        item.eventData.put(AdParamKey.KEY_AD_DOWNLOAD_STATE, "3");
        assertEquals("u1" + "-1devm0", buildMacroParams(2, item, "u"));

        Map extra = new HashMap();
        extra.put("price", "2.5");
        extra.put("fromCache", 1);
        extra.put("adSource", "s");
        item.applyExtraData(extra);
        // For type 5, SETTLEMENT_WATERFALL becomes Mi41 for price 2.5 and CUPID_FC becomes 1 for
        // fromCache. Extras built from the device model, devm0 and the adSource value are then
        // appended, encoded once more.
        assertEquals("p=Mi41&c=1" + urlEncode(urlEncode(SdkEnvironment.instance.deviceModel) + "devm0fe_sadss"),
                buildMacroParams(5, item, "p=SETTLEMENT_WATERFALL&c=CUPID_FC"));
    }

    @Test
    public void setUrlParam_appendsNewKeyAndKeepsUrlWhenKeyPresent() {
        // A space is encoded as '+', and a new key goes before any fragment. A key that is already
        // present leaves the url unchanged, even when the value differs.
        assertEquals("h://h/p?k=a+b", setUrlParam("h://h/p", "k", "a b"));
        assertEquals("h://h/p?x=1&k=v#f", setUrlParam("h://h/p?x=1#f", "k", "v"));
        assertEquals("h://h/p?k=1", setUrlParam("h://h/p?k=1", "k", "2"));
        assertEquals("h://h/p?a=1", appendCupidTracking("h://h/p?a=1"));
        assertEquals("h://h/p?a=1", appendAdxTracking("h://h/p?a=1"));
    }

    @Test
    public void computeTrackingSign_usesStoredSpecElseDefaults() {
        String url = "h://h/p?=v&a=1&b=2";
        // With no stored spec, the version is 1 and the sign is the md5 of a string ending in
        // cupid, qax-track or qilin. For qilin the sign is cut to characters 8 through 14.
        assertEquals(Pair.create("1", md5("vvvvvcupid")), computeTrackingSign(url, "cupidTracking"));
        assertEquals(Pair.create("1", md5("vvvvvvvqax-track")), computeTrackingSign(url, "adxTracking"));
        assertEquals(Pair.create("1", md5("vvvvvvqilin").substring(8, 15)), computeTrackingSign(url, "qilinTracking"));

        // A stored spec has the form version_keys_salt. With 3_a,b_salt the sign joins the values
        // of a and b (1 and 2) with the salt, giving 12salt, and keeps characters 8 through 14 of
        // its md5 under version 3. With 1_b_salt the full md5 of 2salt is used.
        PrefStore.get(AppContext.context).putString(PrefStore.NAME, "", "3_a,b_salt");
        assertEquals(Pair.create("3", md5("12salt").substring(8, 15)), computeTrackingSign(url, "cupidTracking"));
        PrefStore.get(AppContext.context).putString(PrefStore.NAME, "", "1_b_salt");
        assertEquals(Pair.create("1", md5("2salt")), computeTrackingSign(url, "adxTracking"));
    }
}
