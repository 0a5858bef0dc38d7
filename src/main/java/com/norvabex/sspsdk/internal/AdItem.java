/*
 * Holds one ad parsed from a server JSON object, together with the runtime state the SDK keeps for
 * that ad while it is shown and tracked. The constructor sets defaults and takes the SSP type from
 * the owning AdGroup's material, and parse then fills most fields, keeping those defaults where
 * the JSON omits a key. Accessors derive a lookup key, tracking strings, a button title, prices
 * and a parameter map from those fields. buildParamMap, checkCondition and getAdTunnelData cache
 * their first result on the instance. Synchronized methods record one-shot event and status
 * reporting in two bit masks, and applyExtraData shares one extra-data map across items of the
 * same request.
 */
package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * One ad item: parse fills it from JSON, and the accessors below read the parsed fields.
 */
public final class AdItem {

    /**
     * Ad type passed in at construction; toString prints it and the sspType 4 debug log in parse
     * passes it along.
     */
    public final int adType;
    /**
     * Owning request group. It is dereferenced without a null check in the constructor, buildKey,
     * buildTrackingInfo, buildParamMap and the applyExtraData methods, so it must be non-null.
     */
    public final AdGroup request;
    /**
     * When true, applyExtraData and applyExtraDataForced update only this item and not its
     * siblings in request.items.
     */
    public final boolean isPreload;

    public int order;
    public int sspType;
    public String timePosition;
    /**
     * Parsed order item type. Values 4, 5, 7 and 8 make isDownloadType true, 7 also switches
     * getAdm to the player-value lookup, and 2 makes buildParamMap report canCache as "0".
     */
    public int orderItemType;
    public int deliverType = 0;
    public String creativeId;
    public String templateType;
    public String creativeType;
    public String orderItemId;
    public JSONObject creativeObject;
    public String renderType;
    public String creativeUrl;
    public String h265Url;
    public boolean isVideo = false;
    public int creativeOrientation;
    public String errorReason;
    /**
     * Starts as the constructor argument, and parse replaces it with the array from the JSON key
     * trackingTimeouts.
     */
    public int[] trackingTimeouts;
    /**
     * Per-event extra values keyed by AdParamKey. getExtra reads any key as a string, and
     * buildExtraParams reads KEY_CLICK_AREA.
     */
    public final ConcurrentHashMap eventData;

    // 点击行为
    public int clickThroughType = 1;
    public String clickThroughUrl;
    public String autoOpenUrl;
    public String downloadDeepLink;
    public String lpSdkUrl;
    public String downloadPackageName;
    public int downloadShowDialog;
    public String appName;
    public String appIcon;
    public String dspName;
    public String dspIcon;
    /**
     * Part of the key built by buildKey; parse reads it with optLong, so a missing dspId gives 0.
     */
    public long dspId;
    public int downloadToolType;
    public int firstDownloadType;

    // 是否展示APP相关信息，0默认不展示，1展示信息
    public int needShowAppInfo;
    // App信息
    public JSONObject appInfo;

    public int adnPriority;

    // 时长(ms)
    public int durationMs;
    /**
     * Skip offset in milliseconds, converted in parse from the JSON skipTime value in seconds.
     */
    public int skipTimeMs;

    // 曝光时长
    public int impressionTimeMs;
    /**
     * Billing point in milliseconds. parse overwrites it from billingPoint.ap only when the
     * impressionTime string is empty.
     */
    public int billingApMs;
    /**
     * Counterpart of billingApMs, taken from billingPoint.cp (seconds, default 0) and converted to
     * milliseconds.
     */
    public int billingCpMs;

    // 计费点击次数
    public int billingClickTimes;

    // 激励视频奖励时间(s)
    public int rewardTiming;
    // 点击后激励视频奖励时间(s)
    public int clickRewardTiming;
    // 激励视频奖励数量
    public int rewardAmount;
    // 奖励弹窗样式
    public int rewardPopStyle;
    // 激励视频额外奖励类型，额外奖励次数不大于0时置为0
    public int extraRewardType;
    // 激励视频额外奖励次数
    public int extraRewardCount;
    // 退出弹窗标题
    public String exitDialogTitle;
    // 计时倒数期间浮层标题
    public String clickCountDownTitle;
    // 激励视频单个奖励弹窗标题
    public String rewardTitle;
    // 激励视频奖励成功弹窗标题
    public String rewardedCloseTitle;
    // 激励视频奖励弹窗文案
    public String rewardMsg;

    public int webViewDownloadInterceptor;
    // 默认-1
    public int lastClickPoint;
    // 一级行业ID
    public int priIndustryId;
    // 专辑ID
    public String albumId;
    // 剧集ID
    public String tvId;
    public String playerLink;
    public int[] videoPlayerTimeOutConfig;
    // 功能开关关闭时为true
    public boolean cacheDisabled;
    public int actionType;
    // 配置最终使用的ADN tokenKey
    public String adnTokenKey;
    // 追踪扩展信息，非空时以;结尾
    public String trackingExtInfo;
    // 输出给后端的自定义信息
    public String adPbCustomInfo;
    // 价格
    public String price;
    // 外部传入的额外信息
    public Map extraData;
    // 额外信息通过applyExtraDataForced设置时为true
    public boolean isExtraSet;
    public boolean isInteractive;
    // 存储广告额外参数 key-KeyUtils.keyOf value
    public HashMap transparentEventUrls;
    // adm源数据
    public String adm;
    // adn原生模板分配的广告ID
    public String adnCodeId;
    // 服务端校验
    public int verifyByServer;
    public int verifyAdvanceTime;
    // 页面计数
    public final AtomicInteger pageCounter;
    /**
     * Keeps 0 unless the JSON supplies iltst, because parse uses the current value as the default.
     */
    public int iltst;
    // 超时时间
    public long expireTime;
    // 短剧类型，1、2为短剧
    public int isMiniDrama;
    public String adExtras;
    public String impressionId;
    // 缓存的透传数据
    public String adTunnelData;
    public int fling;
    public JSONObject rsc;
    public int taskCountdown;
    public JSONObject taskConfig;
    public int placementContext;

    /**
     * Final, so parse fills this same instance through parseActConfig and parseUiConfig;
     * checkCondition reads its enabled flag and condition values.
     */
    public final AdConfig config = new AdConfig();
    public int renderStyle;
    public int layoutType;

    /**
     * Maps a tracker name to a TrackerProvider. parse adds "thirdParty" and "rwp", plus up to
     * three platform entries. "rwp" may be null, and buildTrackerJson skips null values.
     */
    public final HashMap trackers;
    // 使用锁确保原子性
    // 通过mask按位标记事件的发送状态
    public long trackedFlags;
    /**
     * Bit mask written by markEventOnce and read by isTrackingSent, always under the instance
     * lock.
     */
    public long reportedFlags;

    public long updateTime;

    /**
     * First result of checkCondition; once non-null it is returned for every later call whatever
     * the event.
     */
    public Integer cachedResult;
    /**
     * Map built by the first buildParamMap call; nothing in this class clears it.
     */
    public HashMap cachedParams;

    public boolean isBidRequest;
    /**
     * Header name to string value, taken from the JSON object thirdHeader; parse always sets a
     * map, possibly empty.
     */
    public HashMap thirdHeaders;

    /**
     * Sets defaults before parse runs: impressionTimeMs -1 marks an unset impression time,
     * billingApMs defaults to 5000 ms, expireTime to Long.MAX_VALUE and taskCountdown to -1.
     * cacheDisabled is the negation of FeatureSwitch.isEnabled() at construction time. sspType
     * starts at 1 and is replaced by the request material's sspType when that material exists, so
     * request must not be null.
     */
    public AdItem(int adType,  AdGroup request, boolean isPreload, int[] trackingTimeouts) {
        this.sspType = 1;
        this.isVideo = false;
        this.order = 0;
        this.orderItemType = 0;
        this.durationMs = 0;
        this.impressionTimeMs = -1;
        this.skipTimeMs = 0;

        this.billingApMs = 5000;
        this.billingCpMs = 0;

        this.dspId = 0L;
        this.billingClickTimes = 0;
        this.pageCounter = new AtomicInteger(0);
        this.placementContext = 0;
        this.needShowAppInfo = 0;
        this.downloadShowDialog = 0;

        this.trackedFlags = 0;
        this.reportedFlags = 0;

        this.updateTime = 0;

        this.templateType = "";
        this.lpSdkUrl = "";

        this.trackers = new HashMap();
        this.adPbCustomInfo = "";
        this.adExtras = "";
        this.creativeUrl = "";
        this.creativeObject = null;
        this.eventData = new ConcurrentHashMap();
        this.downloadToolType = 0;
        this.firstDownloadType = 0;
        this.appName = "";
        this.appIcon = "";
        this.errorReason = "";
        this.rewardAmount = 0;
        this.extraRewardType = 0;
        this.extraRewardCount = 0;
        this.exitDialogTitle = "";
        this.clickCountDownTitle = "";
        this.rewardedCloseTitle = "";
        this.rewardTitle = "";
        this.cacheDisabled = !FeatureSwitch.isEnabled();
        this.rewardPopStyle = 0;
        this.webViewDownloadInterceptor = 0;
        this.renderStyle = 0;
        this.layoutType = 0;
        this.actionType = 0;
        this.trackingExtInfo = "";
        this.price = "";
        this.isExtraSet = true;
        this.expireTime = Long.MAX_VALUE;
        this.isMiniDrama = 0;
        this.fling = 0;
        this.cachedResult = null;
        this.adnPriority = 1;
        this.isBidRequest = false;
        this.iltst = 0;
        this.taskCountdown = -1;

        this.adType = adType;
        this.request = request;
        this.isPreload = isPreload;
        this.trackingTimeouts = trackingTimeouts;
        if (null != request.material) {
            this.sspType = request.material.sspType;
        }
    }

    // 是否下载类广告
    public final boolean isDownloadType() {
        // Download-style ads are types 4, 5, 7 and 8. parse uses this check to keep an item
        // without a creative URL and to leave the click type unreset.
        return orderItemType == 4
                || orderItemType == 8
                || orderItemType == 7
                || orderItemType == 5;
    }

    public final int getRewardTiming() {
        // Caps the reward time at the whole seconds of the ad duration. Example: rewardTiming 30
        // and durationMs 15500 give min(30, 15) = 15.
        return Math.min(rewardTiming, durationMs / 1000);
    }

    public final synchronized void setUpdateTime(long updateTime) {
        // Uses the same instance lock as the flag methods and checkCondition.
        this.updateTime = updateTime;
    }

    // 视频广告且创意地址非空
    public final boolean isVideoReady() {
        // buildParamMap uses this to choose between the VIDEO and IMAGE render types.
        return this.isVideo && !TextUtils.isEmpty(this.creativeUrl);
    }

    // 拼接各个参数，构建标识
    public final String buildKey() {
        // Joins placementId, dspId, orderItemId, creativeId and the template type with "||",
        // falling back to creativeType when templateType is empty. Example: placement p1, dsp 7,
        // order item o, creative c, empty template and creative type image give
        // p1||7||o||c||image.
        StringBuilder sb = new StringBuilder(request.placementId + "||");
        sb.append(dspId).append("||");
        sb.append(orderItemId).append("||");
        sb.append(creativeId).append("||");
        sb.append(TextUtils.isEmpty(templateType) ? creativeType : templateType);
        return sb.toString();
    }

    // 跟踪参数
    public final String buildTrackingInfo() {
        // Produces "sspazId:<adZoneId>;sspadt:<type name>;" followed by adPbCustomInfo.
        // buildParamMap, the pingback in getAdTunnelData and the sspType 4 debug log all use it.
        StringBuilder sb = new StringBuilder();
        sb.append("sspazId:").append(request.adZoneId);
        sb.append(";sspadt:").append(AdTypeNames.nameOf(sspType));
        sb.append(";").append(adPbCustomInfo);
        return sb.toString();
    }

    public final AdMaterial getRequestInfo() {
        // Null-safe path to the request material, used by getAdm, buildParamMap and
        // getAdTunnelData.
        return null != request ? request.material : null;
    }

    public final JSONObject getCreativeObject() {
        // Returns a fresh empty object when there is no creative, so callers can chain optString
        // and get "". Anything put into that fallback object is not kept.
        return null != creativeObject ? creativeObject : new JSONObject();
    }

    // 获取各个扩展参数值
    public final String getExtra(final AdParamKey extraKey) {
        // A missing key yields "". An InteractionType value yields its value field, and any other
        // object yields String.valueOf.
        final Object value = eventData.get(extraKey);
        if (null == value) return "";
        if (value instanceof InteractionType) {
            return ((InteractionType) value).value;
        } else {
            return String.valueOf(value);
        }
    }


    // 原生模板-点击按钮上的标题，有可能根据不同广告会有不同的按钮标题
    public final String getButtonTitle() {
        // Starts from the creative's buttonTitle. When BitFlags.matches(4, clickThroughType) holds
        // and ApkUtils reports the creative's apkName as installed, a non-empty dlButtonTitle
        // takes over. Otherwise a fixed prefix joined to appName is used, or buttonTitle stays as
        // it was when appName is empty.
        String buttonTitle = null;
        if (null != creativeObject) {
            buttonTitle = creativeObject.optString("buttonTitle");
            if (BitFlags.matches(4, clickThroughType)
                    && ApkUtils.isInstalled(creativeObject.optString("apkName"))) {
                String dlButtonTitle = creativeObject.optString("dlButtonTitle");
                if (TextUtils.isEmpty(dlButtonTitle)) {
                    if (!TextUtils.isEmpty(appName)) {
                        buttonTitle = "去" + appName;
                    }
                } else {
                    buttonTitle = dlButtonTitle;
                }
            }
        }

        // backup buttonTitle
        if (TextUtils.isEmpty(buttonTitle)) {
            // When no title was found, one of two fixed titles is chosen by BitFlags.matches(3,
            // clickThroughType).
            if (BitFlags.matches(3, clickThroughType)) {
                buttonTitle = "立即下载";
            } else {
                buttonTitle = "了解详情";
            }
        }
        return buttonTitle;
    }

    public final String getCoverUrl() {
        if (this.isVideo) {
            // Video creatives take the cover from creativeObject.background, upgraded by
            // CommonUtils.toHttps. Other creatives reuse creativeUrl, which parse has already
            // passed through toHttps.
            return CommonUtils.toHttps(creativeObject.optString("background"));
        } else {
            return this.creativeUrl;
        }
    }

    // 需要展示APP信息且APP信息非空
    public final boolean hasAppInfo() {
        // parse turns an empty appInfo into null, and the length check covers objects set by other
        // code.
        return needShowAppInfo == 1 && null != appInfo && appInfo.length() > 0;
    }

    // orderItemType为7时按adnTokenKey从请求信息中取adm
    public final String getAdm() {
        // Type 7 ads look up their adm in the request material's playerValues under adnTokenKey.
        // This returns "" when the material is missing, and null when the map or the entry is
        // missing. Other types return the adm string parsed from the JSON.
        if (orderItemType == 7) {
            AdMaterial requestInfo = getRequestInfo();
            if (requestInfo == null) {
                return "";
            }
            String fromKey = adnTokenKey;
            ConcurrentHashMap playerValueList = requestInfo.playerValues;
            if (playerValueList == null) return null;

            PlayerValue pv = (PlayerValue) playerValueList.get(fromKey);
            if (pv == null) {
                return null;
            }
            return pv.value;
        }
        return adm;
    }


    public final float getPriceFloat() {
        // Reads "price" from extraData, not the price field. A Float is used directly, and
        // anything else is parsed from its string form; a missing key or a parse failure gives 0.
        if (extraData != null) {
            Object priceObj = extraData.get("price");
            float value = 0.0F;
            if (priceObj != null) {
                if (priceObj instanceof Float) {
                    value = (Float) priceObj;
                } else {
                    try {
                        value = Float.parseFloat(String.valueOf(priceObj));
                    } catch (Exception e) {
                    }
                }
            }
            return value;
        } else {
            return 0;
        }
    }

    public final Double getPriceDouble() {
        // Parses the price string set by parse. A null value or a non-numeric string gives 0.0, so
        // the result is never null.
        double value = 0.0;
        if (price != null) {
            Object priceObj = price;
            if (priceObj instanceof Double) {
                value = (Double) priceObj;
            } else {
                try {
                    value = Double.parseDouble(String.valueOf(priceObj));
                } catch (Exception e) {
                }
            }
        }
        return value;
    }

    public final Map buildParamMap() {
        // Built once and cached, so fields changed after the first call, such as price or
        // extraData, do not reach later callers. Keys are added only when their values are
        // non-empty or positive, except impressionId and price, which are always put even when
        // empty.
        if (cachedParams == null) {
            HashMap valueMap = new HashMap();
            valueMap.put("impressionId", impressionId);
            String coverUri = getCoverUrl();
            if (!TextUtils.isEmpty(coverUri)) {
                valueMap.put("coverUrl", coverUri);
            }
            // 渲染相关
            valueMap.put("price", price);
            if (rewardAmount > 0) {
                valueMap.put("rewardAmount", rewardAmount + "");
            }
            if (!TextUtils.isEmpty(rewardMsg)) {
                valueMap.put("rewardMsg", rewardMsg);
            }
            // Only a request whose material asks for native rendering adds these keys.
            if (null != request.material && request.material.nativeRender > 0) {
                // 渲染
                valueMap.put("renderType", isVideoReady() ? "VIDEO" : "IMAGE");
                // creativeUrl and clickThroughUrl may be empty or null here, since they are put
                // without a check.
                valueMap.put("creativeUrl", creativeUrl);
                // 点击
                valueMap.put("clickUrl", clickThroughUrl);
                valueMap.put("apkName", getCreativeObject().optString("apkName"));
                valueMap.put("title", getCreativeObject().optString("title"));
            }
            // Everything in this block depends on the feature switch at call time, but the cached
            // map keeps whatever the first call saw.
            if (FeatureSwitch.isEnabled()) {
                // Only order item type 2 is reported as not cacheable. Example: type 7 gives "1",
                // type 2 gives "0".
                String canCacheStr = (orderItemType != 2) ? "1" : "0";
                valueMap.put("canCache", canCacheStr);
                valueMap.put("adPbCustomInfo", buildTrackingInfo());
                valueMap.put("orderItemType", orderItemType + "");
                if (extraRewardCount > 0) {
                    valueMap.put("extraRewardCount", extraRewardCount + "");
                }
                String tunnel = request.tunnel;
                if (!TextUtils.isEmpty(tunnel)) {
                    valueMap.put("tunnel", tunnel);
                }
                // startUrl is the transparent event URL stored under KeyUtils.keyOf(5), converted
                // to a string.
                Object object = transparentEventUrls != null ? transparentEventUrls.get(KeyUtils.keyOf(5)) : null;
                if (object != null) {
                    valueMap.put("startUrl", String.valueOf(object));
                }
                AdMaterial requestInfo = getRequestInfo();
                if (requestInfo != null) {
                    if (!TextUtils.isEmpty(requestInfo.nextRequestAds)) {
                        valueMap.put("nextRequestAds", requestInfo.nextRequestAds);
                    }
                    if (!TextUtils.isEmpty(requestInfo.firstAdIndex)) {
                        valueMap.put("firstAdIndex", requestInfo.firstAdIndex);
                    }
                    if (!TextUtils.isEmpty(requestInfo.adInterval)) {
                        valueMap.put("adInterval", requestInfo.adInterval);
                    }
                }
                // Each future-tips value is copied from the creative only when non-empty; a
                // missing creative yields "" through getCreativeObject.
                String futureTips = getCreativeObject().optString("futureTips");
                if (!TextUtils.isEmpty(futureTips)) {
                    valueMap.put("futureTips", futureTips);
                }
                String futureTipsTitle = getCreativeObject().optString("futureTipsTitle");
                if (!TextUtils.isEmpty(futureTipsTitle)) {
                    valueMap.put("futureTipsTitle", futureTipsTitle);
                }
                String futureTipsDuration = getCreativeObject().optString("futureTipsDuration");
                if (!TextUtils.isEmpty(futureTipsDuration)) {
                    valueMap.put("futureTipsDuration", futureTipsDuration);
                }
            }
            cachedParams = valueMap;
        }
        return cachedParams;
    }

    @Override
    public final String toString() {
        // Short form with adType, order and creativeId, for logs.
        return "{i=" + adType + ", order=" + order + ", cid='" + creativeId + "'}";
    }

    public final JSONObject buildTrackerJson(int adType) {
        // Produces a JSON object that maps each tracker name to an array of the URLs that tracker
        // returns for this event type. Null trackers and trackers with no URLs are left out.
        final JSONObject result = new JSONObject();
        TrackerProvider tracker;
        for (Map.Entry entry : (Set<Map.Entry>) trackers.entrySet()) {
            tracker = (TrackerProvider) entry.getValue();
            if (null == tracker) continue;
            List urls = tracker.getUrls(adType, this);
            if (urls == null || urls.isEmpty()) continue;
            String key = (String) entry.getKey();
            JSONArray array;
            try {
                if (!urls.isEmpty()) {
                    array = new JSONArray();
                    for (String url : (List<String>) urls) {
                        array.put(url);
                    }
                } else {
                    array = null;
                }
            } catch (Exception e) {
                SspLogger.log("ssp_sdk", "generateJsonArray(): ", e);
                array = null;
            }
            try {
                // putOpt ignores a null array, so a failed array build simply drops that tracker's
                // key.
                result.putOpt(key, array);
            } catch (JSONException e) {
            }
        }
        return result;
    }

    // 按事件类型对应的位标记事件，首次标记时返回true
    public final synchronized boolean markEventOnce(int event) {
        // Events 1 to 13 map to bits 0 to 12, and events 14 and 15 to bits 14 and 15; any other
        // value throws NullPointerException. The bit is set and the method returns true only if it
        // was clear before. Example: the first call with event 3 sets bit 2 and returns true, and
        // a second call returns false.
        final long oldFlags = reportedFlags;
        int bitOffset = 0;
        switch (event) {
            case 1: bitOffset = 0; break;
            case 2: bitOffset = 1; break;
            case 3: bitOffset = 2; break;
            case 4: bitOffset = 3; break;
            case 5: bitOffset = 4; break;
            case 6: bitOffset = 5; break;
            case 7: bitOffset = 6; break;
            case 8: bitOffset = 7; break;
            case 9: bitOffset = 8; break;
            case 10: bitOffset = 9; break;
            case 11: bitOffset = 10; break;
            case 12: bitOffset = 11; break;
            case 13: bitOffset = 12; break;
            case 14: bitOffset = 14; break;
            case 15: bitOffset = 15; break;
            default:
                throw new NullPointerException();
        }
        final long newFlags = oldFlags | (1 << bitOffset);
        reportedFlags = newFlags;
        return (oldFlags & (1 << bitOffset)) == 0;
    }

    public final synchronized boolean markStatusOnce(int status) {
        // Works on trackedFlags. Status 1 and every status from 10 to 69 share bit 0, status 2
        // uses bit 40, and statuses 3 to 9, together with 70 to 76, map to bits 1 to 7. Any other
        // status throws NullPointerException. The 64-bit shift (1L) is what lets bit 40 fit. The
        // return value is true only on the first mark of that bit.
        final long oldFlags = trackedFlags;
        int offset = 0;
        switch (status) {
            case 1:
            case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17: case 18: case 19:
            case 20: case 21: case 22: case 23: case 24: case 25: case 26: case 27: case 28: case 29:
            case 30: case 31: case 32: case 33: case 34: case 35: case 36: case 37: case 38: case 39:
            case 40: case 41: case 42: case 43: case 44: case 45: case 46: case 47: case 48: case 49:
            case 50: case 51: case 52: case 53: case 54: case 55: case 56: case 57: case 58: case 59:
            case 60: case 61: case 62: case 63: case 64: case 65: case 66: case 67: case 68: case 69:
                offset = 0; break;
            case 2: offset = 40; break;
            case 3: case 70: offset = 1; break;
            case 4: case 71: offset = 2; break;
            case 5: case 72: offset = 3; break;
            case 6: case 73: offset = 4; break;
            case 7: case 74: offset = 5; break;
            case 8: case 75: offset = 6; break;
            case 9: case 76: offset = 7; break;
            default:
                throw new NullPointerException();
        }
        final long newFlags = oldFlags | 1L << offset;
        trackedFlags = newFlags;
        return (oldFlags & 1L << offset) == 0;
    }

    // 最低位是否已被标记
    public final synchronized boolean isTrackingSent() {
        // Bit 0 of reportedFlags is the one markEventOnce sets for event 1.
        return (reportedFlags & 1) != 0;
    }

    // 获取事件的扩展参数：点击区域或页面计数
    public final String buildExtraParams(int event) {
        // For events that BitFlags.matches with 40, a click area stored as an InteractionType adds
        // "x:<value>;". Otherwise, events matching 46 add "pg:" and the page counter. Dev mode
        // appends "devm:1;". Example: page counter 2 in dev mode gives "pg:2;devm:1;".
        StringBuilder sb = new StringBuilder();
        if (BitFlags.matches(40, event)) {
            final Object positionObj = eventData.get(AdParamKey.KEY_CLICK_AREA);
            final InteractionType type = (null != positionObj && positionObj instanceof InteractionType)
                    ? (InteractionType) positionObj : null;
            if (null != type) {
                sb.append("x:").append(type.value).append(";");
            }
        } else if (BitFlags.matches(46, event)) {
            sb.append("pg:").append(pageCounter).append(";");
        }
        if (DeviceConfig.getInstance().devMode) {
            sb.append("devm:1;");
        }
        return sb.toString();
    }

    // 获取配置条件的结果，首次计算后缓存
    public final synchronized Integer checkCondition(int event) {
        // The first non-null result is returned for every event afterwards. Example: a first call
        // for event 2 that hits caches 1, so a later call for event 3 also returns 1.
        if (null != cachedResult) return cachedResult;

        final AdConfig config = this.config;
        // A disabled config or an event outside 1 to 4 leaves nothing cached and returns -1, so a
        // later call can still compute a value.
        if (config.enabled) {
            switch (event) {
                case 1:
                    cachedResult = CommonUtils.randomHit(config.startCondition) ? 1 : 0;
                    break;
                case 2:
                    cachedResult = CommonUtils.randomHit(config.midCondition) ? 1 : 0;
                    break;
                case 3:
                    cachedResult = CommonUtils.randomHit(config.endCondition) ? 1 : 0;
                    break;
                case 4:
                    cachedResult = CommonUtils.randomHit(config.extraCondition) ? 1 : 0;
                    break;
                default:
                    break;
            }
        }
        return null != cachedResult ? cachedResult : -1;
    }

    // 设置额外信息，并同步到同一时间点的广告
    public final void applyExtraData(Map extra) {
        // Marks the map as not force-set and shares the same map object, not a copy, with every
        // matching item.
        isExtraSet = false;
        this.extraData = extra;

        if (!this.isPreload
                && null != this.request.items) {
            String timePosition = this.timePosition;
            if (null != timePosition) {
                // Only the part before the first comma is matched. Example: "12,30" becomes "12",
                // and any item whose timePosition contains "12" as a substring receives the map,
                // including this item if it is in the list.
                int index = timePosition.indexOf(",");
                if (-1 != index) {
                    timePosition = timePosition.substring(0, index);
                }
            }
            for (AdItem item : (ArrayList<AdItem>) this.request.items) {
                String position = item.timePosition;
                if (null != position && position.contains(timePosition)) {
                    item.isExtraSet = false;
                    item.extraData = extra;
                }
            }
        }
    }

    public final void applyExtraDataForced(Map extra) {
        // Same propagation as applyExtraData, but every matching item gets isExtraSet true.
        isExtraSet = true;
        this.extraData = extra;

        if (!this.isPreload
                && null != this.request.items) {
            String timePosition = this.timePosition;
            if (null != timePosition) {
                int index = timePosition.indexOf(",");
                if (-1 != index) timePosition = timePosition.substring(0, index);
            }
            for (AdItem item : (ArrayList<AdItem>) this.request.items) {
                String position = item.timePosition;
                if (null != position && position.contains(timePosition)) {
                    item.isExtraSet = true;
                    item.extraData = extra;
                }
            }
        }
    }

    // 解析广告数据
    public final void parse(JSONObject jsonObject) {
        // optString returns "" for missing keys, so these string fields are non-null after parse.
        this.order = jsonObject.optInt("order");
        this.timePosition = jsonObject.optString("timePosition");
        this.orderItemType = jsonObject.optInt("orderItemType");
        this.deliverType = jsonObject.optInt("deliverType", 0);
        this.creativeId = jsonObject.optString("creativeId", "");
        this.templateType = jsonObject.optString("templateType");
        this.creativeType = jsonObject.optString("creativeType");
        this.orderItemId = jsonObject.optString("orderItemId", "");
        this.creativeObject = jsonObject.optJSONObject("creativeObject");
        jsonObject.optInt("guideShowDuration", 0);
        this.creativeOrientation = jsonObject.optInt("creativeOrientation", 1);
        this.adnTokenKey = jsonObject.optString("adnTokenKey");
        this.price = jsonObject.optString("price","");
        this.adnPriority = jsonObject.optInt("adnPriority", 1);
        // The current values act as defaults, so an absent iltst keeps 0 and an absent
        // taskCountdown keeps -1 from the constructor.
        this.iltst = jsonObject.optInt("iltst", iltst);
        this.taskConfig = jsonObject.optJSONObject("taskConfig");
        this.taskCountdown = jsonObject.optInt("taskCountdown", taskCountdown);

        String url = "";
        if (creativeObject != null) {
            // videoSource 1 is passed on to addPvParam as the strategy flag for every video
            // URL of this creative.
            boolean needStrategy = creativeObject.optInt("videoSource") == 1;
            renderType = creativeObject.optString("renderType");
            // Each template branch picks the creative URL key and sets renderStyle: image layouts
            // use 0, or 2 when creativeOrientation is 2, video layouts use 1 or 3, and banner_pic
            // uses 5. Only video paths run through addPvParam and set isVideo.
            if (templateType != null && templateType.contains("interstitial")) {
                if (TextUtils.equals("video", renderType)) {
                    url = CommonUtils.addPvParam(creativeObject.optString("dynamicUrl"), needStrategy);
                    isVideo = true;
                } else if (TextUtils.equals("image", renderType)) {
                    url = creativeObject.optString("portraitUrl");
                }
                renderStyle = (creativeOrientation == 2) ? 2 : 0;
            } else if ("mobile_flow_new".equals(templateType)) {
                renderType = "image";
                url = creativeObject.optString("url");
                renderStyle = (creativeOrientation == 2) ? 2 : 0;
            } else if ("roll".equals(templateType)) {
                renderType = "video";
                url = CommonUtils.addPvParam(creativeObject.optString("m400Url"), needStrategy);
                // roll creatives also keep an H.265 URL, built with the same strategy flag.
                h265Url = CommonUtils.addPvParam(creativeObject.optString("gH265"), needStrategy);
                isVideo = true;
                renderStyle = (creativeOrientation == 2) ? 3 : 1;
            } else if ("common_pause".equals(templateType)) {
                url = creativeObject.optString("url");
                boolean isImage = TextUtils.equals("image", renderType);
                if (isImage) {
                    renderStyle = (creativeOrientation == 2) ? 2 : 0;
                } else if (TextUtils.equals("video", renderType)) {
                    url = CommonUtils.addPvParam(url, needStrategy);
                    isVideo = true;
                    renderStyle = (creativeOrientation == 2) ? 3 : 1;
                }
            } else if ("banner_pic".equals(templateType)) {
                renderType = "image";
                url = creativeObject.optString("url");
                renderStyle = 5;
            }
            creativeObject.toString();
            // A URL found here is stored as https. An item with no URL that is not a download type
            // gets errorReason "no_url" and returns early. Every field read below then keeps its
            // constructor default: expireTime stays Long.MAX_VALUE and trackers stays empty.
            if (!TextUtils.isEmpty(url)) {
                creativeUrl = CommonUtils.toHttps(url);
            } else if (!isDownloadType()){
                errorReason = "no_url";
                return;
            }
        } else if (!isDownloadType()) {
            errorReason = "no_url";
            return;
        }

        this.adPbCustomInfo = jsonObject.optString("adPbCustomInfo");
        this.lpSdkUrl = jsonObject.optString("lpSdkUrl", "");
        this.downloadToolType = jsonObject.optInt("downloadToolType", 0);
        this.firstDownloadType = jsonObject.optInt("firstDownloadType", 0);
        this.downloadPackageName = jsonObject.optString("downloadPackageName");
        this.downloadDeepLink = jsonObject.optString("downloadDeepLink");
        this.billingClickTimes = jsonObject.optInt("billingClickTimes");
        this.autoOpenUrl = jsonObject.optString("autoOpenUrl");

        this.dspName = jsonObject.optString("dspName");
        this.dspIcon = jsonObject.optString("dspIcon");
        this.dspId = jsonObject.optLong("dspId");
        this.adm = jsonObject.optString("adm");
        this.adnCodeId = jsonObject.optString("adnCodeId");
        this.actionType = jsonObject.optInt("actionType");
        this.isMiniDrama = jsonObject.optInt("isMiniDrama", 0);
        // 设置超时时间
        this.expireTime = System.currentTimeMillis() + jsonObject.optLong("validTime", 600)*1000;
        // 获取透传数据
        this.transparentEventUrls = CommonUtils.jsonToMap(jsonObject.optJSONObject("transparentEventUrls"));

        // 解析下载展示相关设置
        this.needShowAppInfo = jsonObject.optInt("needShowAppInfo", 0);
        this.downloadShowDialog = jsonObject.optInt("downloadShowDialog", 0);
        // 激励视频相关信息解析
        this.rewardTiming = Math.max(jsonObject.optInt("rewardTiming", 30), 0);
        this.clickRewardTiming = jsonObject.optInt("clickRewardTiming", -1);
        this.rewardAmount = jsonObject.optInt("rewardAmount", 0);
        this.extraRewardType = jsonObject.optInt("extraRewardType", 0);
        this.extraRewardCount = jsonObject.optInt("extraRewardCount", 0);
        // An extra reward type makes no sense without a positive count, so it is cleared.
        if (this.extraRewardCount <= 0) {
            this.extraRewardType = 0;
        }
        this.exitDialogTitle = getCreativeObject().optString("exitDialogTitle","");
        this.clickCountDownTitle = getCreativeObject().optString("clickCountDownTitle");
        this.rewardTitle =  getCreativeObject().optString("rewardTitle");
        this.rewardedCloseTitle = getCreativeObject().optString("rewardedCloseTitle","");
        this.rewardMsg =  getCreativeObject().optString("rewardMsg");
        this.lastClickPoint = jsonObject.optInt("lastClickPoint",-1);

        this.priIndustryId = jsonObject.optInt("priIndustryId");
        this.albumId = jsonObject.optString("albumId");
        this.tvId = jsonObject.optString("tvId");
        this.playerLink = jsonObject.optString("playerLink");
        this.videoPlayerTimeOutConfig = CommonUtils.toIntArray(jsonObject.optJSONArray("videoPlayerTimeOutConfig"));
        this.trackingTimeouts = CommonUtils.toIntArray(jsonObject.optJSONArray("trackingTimeouts"));
        this.webViewDownloadInterceptor = jsonObject.optInt("mWebViewDownloadInterceptor", 0);
        this.impressionId = jsonObject.optString("impressionId", "");

        this.verifyByServer = jsonObject.optInt("verifyByServer", 0);
        this.verifyAdvanceTime = jsonObject.optInt("verifyAdvanceTime", 2000);
        this.trackingExtInfo = jsonObject.optString("trackingExtInfo", "");
        this.fling = jsonObject.optInt("fling", 0);
        this.rsc = jsonObject.optJSONObject("rsc");

        // Ensures the value ends with ";". Example: "a=1" becomes "a=1;", while "" stays empty.
        if (!TextUtils.isEmpty(trackingExtInfo) && !trackingExtInfo.endsWith(";")) {
            trackingExtInfo += ";";
        }

        // 解析上报第三方时所需请求头
        final JSONObject headers = jsonObject.optJSONObject("thirdHeader");
        // Every header value is stored as its string form from optString.
        final HashMap headerMap = new HashMap();
        if (headers != null) {
            for (Iterator iterator = headers.keys(); iterator.hasNext(); ) {
                final String key = String.valueOf(iterator.next());
                final String jsonStr = headers.optString(key);
                headerMap.put(key, jsonStr);
            }
        }
        this.thirdHeaders = headerMap;

        // appName falls back to the creative's account and appIcon to its portrait when the
        // preferred key is empty.
        this.appName = TextUtils.isEmpty(getCreativeObject().optString("appName")) ? getCreativeObject().optString("account") : getCreativeObject().optString("appName");
        this.appIcon = TextUtils.isEmpty(getCreativeObject().optString("appIcon")) ? getCreativeObject().optString("portrait") : getCreativeObject().optString("appIcon");

        // adConfigInfo is a JSON string, not an object. A parse failure is swallowed and
        // rewardPopStyle keeps 0.
        String adConfig = jsonObject.optString("adConfigInfo", "");
        if (!TextUtils.isEmpty(adConfig)) {
            try {
                JSONObject data = new JSONObject(adConfig);
                this.rewardPopStyle = data.optInt("rewardPopStyle",0);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // 获取App信息
        JSONObject adExtrasJsonObject = jsonObject.optJSONObject("adExtras");
        if (adExtrasJsonObject != null) {
            JSONObject appInfoObject = adExtrasJsonObject.optJSONObject("appInfo");
            this.appInfo = appInfoObject;
            // An empty appInfo is stored as null; adExtras keeps the whole object's text for
            // return to the backend.
            if (appInfoObject != null && appInfoObject.length() == 0) {
                this.appInfo = null;
            }
            // 反传拓展信息
            adExtras = adExtrasJsonObject.toString();
        }
        this.clickThroughUrl = jsonObject.optString("clickThroughUrl");
        // Maps the server click type string: "0" and "1" give 2, "11" gives 3, "14" gives 4, "67"
        // gives 5, and anything else gives 1.
        String clickThroughTypes = jsonObject.optString("clickThroughType", "0");
        if ("0".equals(clickThroughTypes) || "1".equals(clickThroughTypes)) {
            this.clickThroughType = 2;
        } else if ("11".equals(clickThroughTypes)) {
            this.clickThroughType = 3;
        } else if ("14".equals(clickThroughTypes)) {
            this.clickThroughType = 4;
        } else if ("67".equals(clickThroughTypes)) {
            this.clickThroughType = 5;
        } else {
            this.clickThroughType = 1;
        }
        // Type 2 falls back to 1 when there is nothing to open: no click URL, not a download ad,
        // and not html rendering.
        if (2 == clickThroughType
                && !isDownloadType()
                && clickThroughUrl.isEmpty()
                && !TextUtils.equals("html", renderType)) {
            // clickThroughUrl为空且非html渲染时，点击类型重置为1
            clickThroughType = 1;
        }
        // Seconds become milliseconds. A positive creative duration overrides the top-level one.
        // Example: duration 15 with a creative duration of 20 gives 20000.
        this.skipTimeMs = jsonObject.optInt("skipTime", 0) * 1000;
        this.durationMs = jsonObject.optInt("duration", 0) * 1000;

        final JSONObject creativeObject = this.creativeObject;
        if (null != creativeObject) {
            int duration = creativeObject.optInt("duration", -1);
            if (duration > 0) this.durationMs = duration * 1000;
        }
        // 曝光时长：按秒或按时长百分比
        String showSecond = jsonObject.optString("impressionTime", "");
        if (!TextUtils.isEmpty(showSecond)) {
            try {
                if (!showSecond.contains("%")) { // 按秒计算
                    int second = Integer.parseInt(showSecond);
                    if (second >= 0) {
                        impressionTimeMs = second * 1000;
                    }
                } else { // 按百分比计算
                    int percent = Integer.parseInt(showSecond.replace("%", ""));
                    if (percent >= 0) {
                        impressionTimeMs = durationMs * percent / 100;
                    }
                }
            } catch (Exception ex) {
            }
        } else {
            // The billing point is read only when impressionTime is absent. ap defaults to 5 s,
            // giving 5000 ms.
            final JSONObject billingPoint = jsonObject.optJSONObject("billingPoint");
            if (null != billingPoint) {
                billingApMs = billingPoint.optInt("ap", 5) * 1000;
                billingCpMs = billingPoint.optInt("cp", 0) * 1000;
            }
        }
        // Added on every path that reaches this point, so buildTrackerJson always has at least
        // this tracker to query.
        this.trackers.put("thirdParty", new ThirdPartyTracker(jsonObject));
        // 解析平台追踪参数
        final JSONObject platformTracking = jsonObject.optJSONObject("iqiyiTracking");
        // Each of the three platform tracking entries is added only when TrackingUrls returns a
        // parsed event.
        if (null != platformTracking) {
            TrackingEvent event = TrackingUrls.parseTrackingEvent("cupidTracking", platformTracking);
            if (null != event) this.trackers.put("cupidTracking", event);
            event = TrackingUrls.parseTrackingEvent("adxTracking", platformTracking);
            if (null != event) this.trackers.put("adxTracking", event);
            event = TrackingUrls.parseTrackingEvent("qilinTracking", platformTracking);
            if (null != event) this.trackers.put("qilinTracking", event);
        }
        final JSONObject gcp = jsonObject.optJSONObject("gcp");
        JSONObject gcpParamObject;
        GcpParam gcpParam;
        // A GcpParam exists only when gcp has a param object. Otherwise "rwp" is stored as null,
        // which buildTrackerJson skips.
        if (gcp == null || (gcpParamObject = gcp.optJSONObject("param")) == null) {
            gcpParam = null;
        } else {
            gcpParam = new GcpParam();
            gcpParam.params = CommonUtils.jsonToMap(gcpParamObject);
            gcpParam.url = gcp.optString("url", null);
        }
        this.trackers.put("rwp", gcpParam);

        jsonObject.optInt("clickPromotion", 0);
        JSONObject liveData = jsonObject.optJSONObject("liveData");
        if (liveData != null) {
            JSONObject coupon = liveData.optJSONObject("coupon");
            if (coupon != null) {
                coupon.length();
            }
        }

        // Both configs go into the shared config object. Any exception is swallowed, leaving
        // whatever was already parsed.
        try {
            if (jsonObject.has("actConfig")) {
                config.parseActConfig(jsonObject.optString("actConfig"));
            }
            if (jsonObject.has("uiConfig")) {
                config.parseUiConfig(jsonObject.optString("uiConfig"));
            }

        } catch (Exception e) {
            e.getMessage();
        }
        // For SSP type 4, logs the verification flag, tracking info, the transparent URLs and the
        // creative URL.
        if (sspType == 4) {
            DebugSinks.instance.log(adType, "verify:", verifyByServer, buildTrackingInfo(), jsonObject.optJSONObject("transparentEventUrls"), creativeUrl);
        }

    }

    // 构建透传数据并缓存
    public final String getAdTunnelData() {
        // A non-empty result is cached on the item. A failed build returns "" and is retried on
        // the next call.
        if (!TextUtils.isEmpty(adTunnelData)) {
            return adTunnelData;
        }
        JSONStringer out = new JSONStringer();
        try {
            out.object();
            if (!TextUtils.isEmpty(trackingExtInfo)) {
                out.key("trackingExtInfo").value(trackingExtInfo);
            }
            // Mini-drama items (1 or 2) send the impression id, the album id and the event 13
            // trackers. album_id carries albumId for type 1 and tvId for type 2. Other items send
            // download fields, the event 10 to 12 trackers and a pingback.
            boolean isMiniDrama = (this.isMiniDrama == 1 || this.isMiniDrama == 2);
            if (isMiniDrama) {
                out.key("impression_id").value(impressionId);
                out.key("album_id").value(this.isMiniDrama == 1? albumId : tvId);
                out.key("conversion").value(buildTrackerJson(13));
            } else {
                out.key("downloadToolType").value(downloadToolType);
                out.key("firstDownloadType").value(firstDownloadType);
                out.key("downloadPackageName").value(downloadPackageName);
                out.key("downloadDeepLink").value(downloadDeepLink);
                out.key("downloadStart").value(buildTrackerJson(10));
                out.key("downloaded").value(buildTrackerJson(11));
                out.key("installed").value(buildTrackerJson(12));
                JSONStringer pingbackKey = out.key("pingback");
                // The pingback is one PingbackItem built from the request material, with this
                // item's tracking info and key, serialized as a list. It is "" when there is no
                // material.
                AdMaterial requestInfo = getRequestInfo();
                String pingback;
                if (requestInfo == null) {
                    pingback = "";
                } else {
                    PingbackItem item = new PingbackItem(requestInfo);
                    item.requestId = requestInfo.requestId;
                    item.trackingInfo = buildTrackingInfo();
                    item.adKey = buildKey();
                    ArrayList items = new ArrayList(1);
                    items.add(item);
                    pingback = PingbackSerializer.serialize(items);
                }
                pingbackKey.value(pingback);
            }
            out.endObject();
            adTunnelData = out.toString();
            return adTunnelData;
        } catch (Exception e) {
            SspLogger.log("iad_ad", "getAdTunnelData(): ", e);
            return "";
        }
    }
}
