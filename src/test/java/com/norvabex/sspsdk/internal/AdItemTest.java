/*
 * Tests how AdItem turns lenient JSON into render style, creative URL, button title, timing,
 * click-through type, parameter and tunnel maps, once-only flags and shared extra data, all under
 * Robolectric. Every item is built against the one AdGroup set up in setUp. The parse helper
 * appends each item to that group, so items created earlier in a test become siblings of later
 * ones. AppContext.context is set before each test and cleared after it, because the button title
 * checks which packages are installed.
 */
package com.norvabex.sspsdk.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdItemTest {
    /**
     * JUnit makes a new test instance for each test method, so this group and its item list start
     * empty in every test.
     */
    private final AdGroup group = new AdGroup();

    @Before
    public void setUp() {
        // getButtonTitle reads the package manager through this context, and the install in the
        // button-title test goes through the same context.
        AppContext.context = RuntimeEnvironment.getApplication();
        group.material = new AdMaterial();
        group.material.sspType = 2;
        group.material.nativeRender = 1;
        // The values set here show up in the outputs: requestId in the pingback, placementId in
        // the adKey, and adZoneId in adPbCustomInfo.
        group.material.requestId = "r1";
        group.placementId = "p1";
        group.adZoneId = "z1";
        group.tunnel = "tun";
    }

    @After
    public void tearDown() {
        // Clearing the context stops one test's application object from reaching the next test.
        AppContext.context = null;
    }

    /**
     * The item is added to group.items only after parsing, so the sibling lookups in
     * applyExtraData find it fully parsed with its timePosition set.
     */
    private AdItem parse(String json) throws Exception {
        AdItem item = new AdItem(1, group, false, null);
        item.parse(new JSONObject(json));
        group.items.add(item);
        return item;
    }

    /**
     * Prefixes orderItemType 4. The tests expect such items to parse without a "no_url" error even
     * when they have no creative.
     */
    private AdItem dl(String fields) throws Exception {
        return parse("{orderItemType:4," + fields + "}");
    }

    @Test
    public void parse_interstitialVideo_feedsParamsTunnelAndFlags() throws Exception {
        AdItem item = parse("{timePosition:'0,1',creativeId:'c1',templateType:'interstitial',orderItemId:'o1',"
                + "trackingExtInfo:'k:1',transparentEventUrls:{'5':'h://s'},"
                + "actConfig:{enabled:true,startCondition:100,midCondition:0},uiConfig:{closeSide:1},thirdPartyTracking:{'10':['h://t/ds']},"
                + "creativeObject:{renderType:'video',dynamicUrl:'h://v.mp4',background:'h://bg',buttonTitle:'Play'}}");
        // This sibling's timePosition "0" overlaps the first item's "0,1", so extra data applied
        // to the first item must reach it too.
        AdItem sibling = dl("timePosition:'0'");
        assertEquals("Play", item.getButtonTitle());
        assertEquals("h://bg", item.getCoverUrl());

        Map params = item.buildParamMap();
        // startUrl is taken from transparentEventUrls under key "5". adPbCustomInfo joins the
        // group's zone id and the template type, which gives "sspazId:z1;sspadt:interstitial;".
        assertEquals("h://s", params.get("startUrl"));
        assertEquals("sspazId:z1;sspadt:interstitial;", params.get("adPbCustomInfo"));

        JSONObject tunnel = new JSONObject(item.getAdTunnelData());
        // In the tunnel, trackingExtInfo gains a trailing ";", and third-party tracking key "10"
        // becomes downloadStart.thirdParty.
        assertEquals("k:1;", tunnel.getString("trackingExtInfo"));
        assertEquals("h://t/ds", tunnel.getJSONObject("downloadStart").getJSONArray("thirdParty").getString(0));
        JSONObject pingback = new JSONArray(tunnel.getString("pingback")).getJSONObject(0);
        assertEquals("r1", pingback.getString("requestId"));
        // The adKey joins placement id, a 0, order item id, creative id and template type with
        // "||".
        assertEquals("p1||0||o1||c1||interstitial", pingback.getString("adKey"));

        item.applyExtraData(new HashMap());
        assertSame(item.extraData, sibling.extraData);
        // A first mark returns true and a repeat of the same event returns false.
        assertTrue(item.markEventOnce(1) && item.markStatusOnce(2) && !item.markEventOnce(1));
        assertEquals(1, item.config.closeSide);
        // With actConfig enabled and startCondition 100, checkCondition gives 1 for 1 and 2 and -1
        // for 5. The same startCondition without enabled gives -1 for 1.
        assertEquals(Integer.valueOf(-1), item.checkCondition(5));
        assertEquals(Integer.valueOf(1), item.checkCondition(1));
        assertEquals(Integer.valueOf(1), item.checkCondition(2));
        assertEquals(Integer.valueOf(-1), dl("actConfig:{startCondition:100}").checkCondition(1));
    }

    /**
     * The expected value starts with an empty errorReason, then the style, video flag and URL. One
     * assertion covers all four, with the JSON as the failure message.
     */
    private AdItem template(String type, int orient, String creative, int style, boolean video, String url) throws Exception {
        String json = "{templateType:'" + type + "',creativeOrientation:" + orient + ",creativeObject:{" + creative + "}}";
        AdItem item = parse(json);
        assertEquals(json, "/" + style + video + url, item.errorReason + "/" + item.renderStyle + item.isVideo + item.creativeUrl);
        return item;
    }

    @Test
    public void parse_renderStyleAndUrlPerTemplate() throws Exception {
        template("interstitial", 2, "renderType:'video',videoSource:1,dynamicUrl:'h://d.mp4'", 2, true, "h://d.mp4");
        template("interstitial", 1, "renderType:'image',portraitUrl:'h://p'", 0, false, "h://p");
        template("mobile_flow_new", 2, "url:'h://f'", 2, false, "h://f");
        // roll and common_pause video URLs get "?pv=0.2" appended. The interstitial dynamicUrl
        // above is kept as given.
        template("roll", 1, "m400Url:'h://r.mp4'", 1, true, "h://r.mp4?pv=0.2");
        template("common_pause", 2, "renderType:'image',url:'h://i'", 2, false, "h://i");
        template("common_pause", 2, "renderType:'video',url:'h://c.mp4'", 3, true, "h://c.mp4?pv=0.2");
        // banner_pic sets renderType "image" even though the JSON has no renderType.
        assertEquals("image", template("banner_pic", 1, "url:'h://b'", 5, false, "h://b").renderType);

        AdItem download = dl("clickThroughType:'11',thirdPartyTracking:{'10':['h://t']}");
        // errorReason is empty here, because a null would print as "null". The title is the fixed
        // download title for click type "11".
        assertEquals("立即下载", download.errorReason + download.getButtonTitle());
        assertEquals(1, new JSONObject(download.getAdTunnelData()).getJSONObject("downloadStart").length());

        // With no creative URL, roll reports "no_url", falls back to click type 1 and sets no
        // trackers. An empty object and the unknown template 'x' report "no_url" as well.
        AdItem noUrl = parse("{templateType:'roll',clickThroughType:'11',creativeObject:{}}");
        assertEquals("no_url", noUrl.errorReason);
        assertEquals(1, noUrl.clickThroughType);
        assertTrue(noUrl.trackers.isEmpty());
        assertEquals("no_url", parse("{}").errorReason);
        assertEquals("no_url", parse("{templateType:'x',creativeObject:{url:'h://x'}}").errorReason);
    }

    private AdItem banner(String clickType, String creative) throws Exception {
        return parse("{templateType:'banner_pic',clickThroughUrl:'h://c',clickThroughType:'" + clickType
                + "',creativeObject:{url:'h://b'" + creative + "}}");
    }

    @Test
    public void getButtonTitle_followsClickTypeAndInstalledApp() throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.app";
        // Installs "com.app" in the Robolectric package manager, so apkName 'com.app' counts as
        // installed while 'com.no' does not.
        shadowOf(AppContext.context.getPackageManager()).installPackage(app);
        String buy = ",buttonTitle:'Buy',apkName:'com.app'";
        assertEquals("立即下载", banner("11", "").getButtonTitle());
        assertEquals("了解详情", banner("67", "").getButtonTitle());
        // For click type 14 with the app installed, the order is dlButtonTitle, then "去" plus
        // appName, then "去" plus account, then buttonTitle. When the app is not installed,
        // buttonTitle wins over dlButtonTitle.
        assertEquals("Open", banner("14", buy + ",dlButtonTitle:'Open',appName:'G'").getButtonTitle());
        assertEquals("去G", banner("14", buy + ",appName:'G'").getButtonTitle());
        assertEquals("去A", banner("14", buy + ",account:'A'").getButtonTitle());
        assertEquals("Buy", banner("14", buy).getButtonTitle());
        assertEquals("Buy", banner("14", ",buttonTitle:'Buy',apkName:'com.no',dlButtonTitle:'Open'").getButtonTitle());
    }

    @Test
    public void parse_impressionTimeAndClickThroughType() throws Exception {
        // A plain impressionTime counts seconds: '4' gives 4000 ms. A percentage applies to the
        // duration, and creativeObject.duration takes precedence: 25% of 20 s gives 5000 ms, 25%
        // of 40 s gives 10000 ms. A negative value gives -1. billingPoint cp 2 gives 2000 ms.
        assertEquals(4000, dl("impressionTime:'4'").impressionTimeMs);
        assertEquals(5000, dl("duration:20,impressionTime:'25%'").impressionTimeMs);
        assertEquals(10000, dl("duration:20,impressionTime:'25%',creativeObject:{duration:40}").impressionTimeMs);
        assertEquals(-1, dl("impressionTime:'-2'").impressionTimeMs);
        assertEquals(2000, dl("billingPoint:{ap:3,cp:2}").billingCpMs);

        // Codes "1", "11", "14" and "67" map to 2 through 5. Any other code, such as "3", falls
        // back to 1.
        String[] codes = {"1", "11", "14", "67", "3"};
        int[] types = {2, 3, 4, 5, 1};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], types[i], banner(codes[i], "").clickThroughType);
        }
        // With no code, banner_pic gets 1, an html common_pause gets 2, and orderItemType 8 gets
        // 2.
        assertEquals(1, parse("{templateType:'banner_pic',creativeObject:{url:'h://b'}}").clickThroughType);
        assertEquals(2, parse("{templateType:'common_pause',creativeObject:{url:'h://b',renderType:'html'}}").clickThroughType);
        assertEquals(2, parse("{orderItemType:8}").clickThroughType);
    }

    @Test
    public void buildParamMap_withoutMaterialOrCreativeObject() throws Exception {
        // A missing apkName becomes "". A group with no material leaves renderType out of the map
        // entirely.
        assertEquals("", parse("{}").buildParamMap().get("apkName"));
        AdItem item = new AdItem(1, new AdGroup(), false, null);
        item.parse(new JSONObject("{}"));
        assertFalse(item.buildParamMap().containsKey("renderType"));
    }

    @Test
    public void markEventAndStatusOnce_setEachBitOnce() {
        AdItem item = new AdItem(1, group, false, null);
        assertTrue(item.markEventOnce(1) && item.isTrackingSent() && item.markEventOnce(14) && item.markEventOnce(15));
        assertFalse(item.markEventOnce(15));
        // Event numbers map to bits through a table: events 1, 14 and 15 set bits 0, 14 and 15. An
        // event with no entry in the table, such as 16, throws NullPointerException.
        assertEquals(1L | 1L << 14 | 1L << 15, item.reportedFlags);
        assertThrows(NullPointerException.class, () -> item.markEventOnce(16));

        assertTrue(item.markStatusOnce(1) && item.markStatusOnce(3) && item.markStatusOnce(2));
        // Statuses 1, 3 and 2 set bits 0, 1 and 40. Statuses 69 and 70 return false because they
        // land on bits that are already set.
        assertFalse(item.markStatusOnce(69) || item.markStatusOnce(70) || item.markStatusOnce(2));
        assertEquals(1L | 1L << 1 | 1L << 40, item.trackedFlags);
        assertThrows(NullPointerException.class, () -> item.markStatusOnce(77));
    }

    @Test
    public void applyExtraData_reachesSiblingsOfTheTimePositionOnce() throws Exception {
        AdItem a = dl("timePosition:'0,1'");
        AdItem b = dl("timePosition:'0'");
        AdItem c = dl("timePosition:'15'");
        Map extra = new HashMap();
        a.applyExtraData(extra);
        assertSame(extra, b.extraData);
        // Sharing the data with siblings leaves isExtraSet false on both items. The item at "15"
        // is not a sibling and ends with isExtraSet true and no data.
        assertFalse(a.isExtraSet || b.isExtraSet);
        assertTrue(c.isExtraSet && c.extraData == null);

        Map forced = new HashMap();
        // The forced variant also reaches the sibling at "0,1" and marks both items as set.
        b.applyExtraDataForced(forced);
        assertSame(forced, a.extraData);
        assertTrue(a.isExtraSet && b.isExtraSet);

        // Passing true as the third argument makes the item at "15" leave the other "15" item's
        // data untouched.
        AdItem preload = new AdItem(1, group, true, null);
        preload.timePosition = "15";
        preload.applyExtraData(extra);
        assertNull(c.extraData);
    }
}
