/*
 * Checks how AdOrderItem summarises AdOrderParams, a QiAdnAd and creative JSON: expiry, impression
 * id, the describe and toString texts, the cached JSON and ids that go up with each instance.
 */
package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norvabex.unionsdk.QiAdnAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdOrderItemTest {

    @Test
    public void summarisesParamsAndCreative() throws Exception {
        AdOrderParams params = new AdOrderParams();
        params.price = 1.5;
        params.orderItemType = 2;
        params.acid = "c7";
        params.priority = 3;
        params.validDuration = 1000;
        params.slotId = "slot";
        JSONObject creative = new JSONObject(
                "{\"appName\":\"App\",\"apkName\":\"com.x\",\"creativeType\":\"video\",\"title\":\"T\"}");
        // The last argument is the request time: 5000 plus validDuration 1000 gives expireTime
        // 6000.
        AdOrderItem item = new AdOrderItem(params, new QiAdnAd("cr"), creative, 5000);
        // The impression id, which is also the JSON uuid, is the MD5 of the string given to
        // QiAdnAd.
        String md5 = CommonUtils.md5("cr");

        assertEquals(6000, item.expireTime);
        assertEquals("slot", item.slotId);
        assertEquals(md5, item.params.get("impressionId"));
        assertEquals("1.5", item.params.get("price"));
        // describe starts with orderItemType, adds the app and package fields, and writes acid
        // directly followed by the creative type.
        assertEquals("2;aName:App;apName:com.x;acid:c7video;", item.describe());
        String text = item.toString();
        assertTrue(text, text.contains(", mPrice=1.52, mActionType=6c7', mPriority='3', mRequestTime=5000, mImpressionId='"
                + md5 + "', appName='App', apkName='com.x', creativeType='video', title='T'}"));

        String json = item.toJson();
        JSONObject o = new JSONObject(json);
        assertEquals(md5, o.getString("uuid"));
        assertEquals(1.5, o.getDouble("price"), 0);
        // Creative type "video" becomes 2 and "image" becomes 1. source is taken from appName.
        assertEquals(2, o.getInt("creativeType"));
        assertEquals("com.x", o.getString("apkName"));
        assertEquals("App", o.getString("source"));
        assertEquals("T", o.getString("title"));
        // assertSame shows that toJson returns the same cached String on a second call.
        assertSame(json, item.toJson());

        creative.put("creativeType", "image");
        AdOrderItem next = new AdOrderItem(params, new QiAdnAd("cr"), creative, 0);
        // Each new instance takes the next uniqueId.
        assertEquals(item.uniqueId + 1, next.uniqueId);
        assertEquals(1, new JSONObject(next.toJson()).getInt("creativeType"));
    }
}
