/*
 * Checks CommonUtils helpers against small fixed inputs: URL tagging, number conversion, MD5,
 * count formatting, error text, parameter joining, click parameters and XOR encryption with a
 * round trip.
 */
package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void conversions_followTheirRules() {
        // pv=0.2 is added to ".mp4" URLs with "?" or "&", is never added twice, and is skipped
        // when the flag is true or the URL is not an mp4.
        assertEquals("a.mp4?pv=0.2", CommonUtils.addPvParam("a.mp4", false));
        assertEquals("a.mp4?x=1&pv=0.2", CommonUtils.addPvParam("a.mp4?x=1", false));
        assertEquals("a.mp4?pv=0.2", CommonUtils.addPvParam("a.mp4?pv=0.2", false));
        assertEquals("a.mp4", CommonUtils.addPvParam("a.mp4", true));
        assertEquals("a.jpg", CommonUtils.addPvParam("a.jpg", false));
        // toInt accepts Integer and Long but returns the default for Double and null. toLong
        // parses strings and returns the default when parsing fails.
        assertEquals(3, CommonUtils.toInt(3, -1));
        assertEquals(5, CommonUtils.toInt(5L, -1));
        assertEquals(-1, CommonUtils.toInt(2.0d, -1));
        assertEquals(-1, CommonUtils.toInt(null, -1));
        assertEquals(7L, CommonUtils.toLong("7", -1L));
        assertEquals(-1L, CommonUtils.toLong("x", -1L));
        // MD5 is lowercase hex, but an empty input gives "" rather than the hash of an empty
        // string.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtils.md5("abc"));
        assertEquals("", CommonUtils.md5(""));
        // Counts up to 9999 print as they are. Larger counts use one decimal with the ten-thousand
        // unit 万 (12345 gives 1.2万) or the hundred-million unit 亿.
        assertEquals("9999", CommonUtils.formatCount(9999));
        assertEquals("1.2万", CommonUtils.formatCount(12345));
        assertEquals("1.5亿", CommonUtils.formatCount(150000000));
        // The message is URL-encoded, with the space becoming "+", and follows the adn type and
        // error code.
        assertEquals("adnType:3;errCode:20001;errMsg:no+fill", CommonUtils.buildErrorMessage("no fill", 3, 20001));
    }

    @Test
    public void joinParamsAndClickParams_skipWhatTheRulesSkip() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("a", 1);
        params.put("b", "");
        params.put("c", null);
        params.put("d", "x y");
        // Empty and null values are dropped. The flag controls whether values are URL-encoded.
        assertEquals("a=1&d=x+y", CommonUtils.joinParams(params, "&", "=", true));
        assertEquals("a:1;d:x y", CommonUtils.joinParams(params, ";", ":", false));

        ClickInfo info = new ClickInfo();
        // With a null view only three entries are built, and the click area defaults to GRAPHIC.
        HashMap bare = CommonUtils.buildClickParams(info, null);
        assertEquals(3, bare.size());
        assertEquals(InteractionType.GRAPHIC, bare.get(AdParamKey.KEY_CLICK_AREA));

        info.clickArea = InteractionType.SHAKE;
        info.touchStartX = 4;
        info.touchStartY = 5;
        info.touchEndX = 6;
        info.touchEndY = 7;
        info.downloadState = 2;
        View view = new View(AppContext.context);
        view.layout(10, 20, 110, 70);
        // A view laid out 100 by 50 adds size, coordinate, touch and download-state entries, for
        // 11 in total.
        HashMap full = CommonUtils.buildClickParams(info, view);
        assertEquals(11, full.size());
        assertEquals(InteractionType.SHAKE, full.get(AdParamKey.KEY_CLICK_AREA));
        assertEquals("0_0_100_50", full.get(AdParamKey.KEY_VIEW_COORDINATE));
        assertEquals(100, full.get(AdParamKey.KEY_CONTAINER_WIDTH));
        assertEquals(7, full.get(AdParamKey.KEY_TOUCH_END_Y));
        assertEquals(2, full.get(AdParamKey.KEY_AD_DOWNLOAD_STATE));
    }

    @Test
    public void xor_usesTheKeyTailAndRoundTrips() {
        String key = "0123456789";
        // XOR with zero bytes exposes the key bytes. With 4, the last four key characters "6789"
        // repeat, so five zeros give "67896".
        String zeros = new String(Base64.decode(CommonUtils.xorEncrypt(4, "\0\0\0\0\0", key), Base64.NO_WRAP));
        assertEquals("67896", zeros);
        String sealed = CommonUtils.xorEncrypt(4, "hello ad", key);
        assertNotEquals(CommonUtils.base64Encode("hello ad"), sealed);
        assertEquals("hello ad", CommonUtils.xorDecrypt(4, sealed, key));
    }
}
