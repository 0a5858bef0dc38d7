/*
 * Wraps one ad returned for a slot with its order parameters and creative metadata. The
 * constructor fixes a wrapping id, an absolute expiry time and an impression id hashed from the
 * creative, and copies type, price and impression id as strings into params. toJson builds a JSON
 * summary on its first call and stores it in cachedJson, so later calls return that same string.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.unionsdk.QiAdnAd;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public final class AdOrderItem {
    public final String slotId;
    public final QiAdnAd ad;
    public final ItemInfo itemInfo;
    // 广告唯一ID
    public final int uniqueId;
    // 价格
    public final double price;
    // 广告类型
    public final int orderItemType;
    public final String acid;
    // 调用广告的顺序
    public final int priority;
    // 调用广告的时间
    public final Long requestTime;
    // 失效时间
    public final long expireTime;
    /**
     * Defaults to 6 and, unlike most fields, can be reassigned after construction.
     */
    public int actionType = 6;
    public final HashMap params = new HashMap();
    // 创意素材 ID
    public final String impressionId;

    public String appName;
    public String cachedJson;

    public AdOrderItem(AdOrderParams orderParams, QiAdnAd ad, JSONObject creativeObject, long requestTime) {
        // Takes the next shared counter value modulo 524287, so ids wrap around (524288 gives 1);
        // the shift pair leaves any value of magnitude below 2^19 unchanged.
        this.uniqueId = CommonUtils.counter.addAndGet(1) % 524287 << 12 >> 12;
        this.price = orderParams.price;
        this.orderItemType = orderParams.orderItemType;
        this.acid = orderParams.acid;
        this.ad = ad;
        this.priority = orderParams.priority;
        this.requestTime = requestTime;
        // Absolute expiry, in the same time unit as requestTime and validDuration.
        this.expireTime = requestTime + orderParams.validDuration;
        this.itemInfo = new ItemInfo(creativeObject);
        this.slotId = orderParams.slotId;
        // Hashing the creative string gives equal impression ids to ads with identical creatives.
        this.impressionId = CommonUtils.md5(ad.getCreativeString());

        params.put("orderItemType", orderItemType + "");
        params.put("price", price + "");
        params.put("impressionId", impressionId);
    }

    @Override
    public final String toString() {
        return "" +
                uniqueId +
                ", mPrice=" + price +
                "" + orderItemType +
                ", mActionType=" + actionType +
                "" + acid + '\'' +
                ", mPriority='" + priority + '\'' +
                ", mRequestTime=" + requestTime +
                ", mImpressionId='" + impressionId + '\'' +
                itemInfo +
                '}';
    }

    /**
     * Appends type, app name, package name, acid and creative type in that order, with labelled
     * separators.
     */
    public final String describe() {
        StringBuilder sb = new StringBuilder("");
        sb.append(orderItemType).append("");
        sb.append(String.format(Locale.CHINA, "", price)).append(";aName:");
        sb.append(itemInfo.appName).append(";apName:");
        sb.append(itemInfo.apkName).append(";acid:");
        sb.append(acid).append("");
        sb.append(itemInfo.creativeType).append(";");
        return sb.toString();
    }

    public final String toJson() {
        // Returns the string built on the first call without rebuilding it.
        if (cachedJson != null) {
            return cachedJson;
        }

        JSONObject item = new JSONObject();
        // If a put throws, the partly filled object is still serialized and cached.
        try {
            item.put("uuid", impressionId);
            item.put("", orderItemType);
            item.put("price", price);
            item.put("", acid);
            item.put("cardIndex", 1);
            // Maps "image" to 1, "video" to 2 and anything else, null included, to 3.
            item.put("creativeType", ("image".equals(itemInfo.creativeType) ? 1 : "video".equals(itemInfo.creativeType) ? 2 : 3));
            item.put("apkName", itemInfo.apkName);
            item.put("appName", itemInfo.appName);
            // The source field reuses the app name.
            item.put("source", itemInfo.appName);
            item.put("title", itemInfo.title);
        } catch (Exception ignore) {
        }

        cachedJson = item.toString();
        return cachedJson;
    }
}
