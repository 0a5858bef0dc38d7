/*
 * Builds, fills and signs ad tracking URLs. parseTrackingEvent turns a named JSON config into a
 * TrackingEvent, while replaceMacros and buildMacroParams substitute runtime values such as
 * platform, click area, touch coordinates, container size, price and download state into URL
 * templates and append an encoded extras block. The three append methods stamp a timestamp and
 * then add a version and md5 signature produced by computeTrackingSign and written through
 * setUrlParam. Signing settings come from PrefStore as a version_keys_salt string, with the static
 * key arrays and fixed salts as the fallback.
 */
package com.norvabex.sspsdk.internal;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TrackingUrls {

    /**
     * Fallback query keys for signing, filled in the static block and used by computeTrackingSign
     * when no valid stored config exists.
     */
    public static final String[] qilinParamKeys;
    public static final String[] cupidParamKeys;
    public static final String[] qaxParamKeys;

    /**
     * Parses the tracking event from the construct object.
     *
     * @param name   the name of the tracking event.
     * @param object the construct object.
     * @return the tracking event or null if invalid.
     */
    public static TrackingEvent parseTrackingEvent(String name, JSONObject object) {
        // A config is rejected unless it holds both an events array and a params object; url and
        // exts are optional.
        if (object == null) return null;
        JSONObject config = object.optJSONObject(name);
        if (config == null) return null;
        JSONArray events = config.optJSONArray("events");
        JSONObject params;
        if (events == null) {
            return null;
        }
        params = config.optJSONObject("params");
        if (params == null) {
            return null;
        }
        TrackingEvent event;
        // qilinTracking and adxTracking get their own subclasses; any other name gets the base
        // TrackingEvent.
        switch (name) {
            case "qilinTracking":
                event = new QilinTrackingEvent();
                break;
            case "adxTracking":
                event = new AdxTrackingEvent();
                break;
            default:
                event = new TrackingEvent();
                break;
        }
        event.params = CommonUtils.jsonToMap(params);
        // Left null when the config has no url.
        event.url = config.optString("url", null);
        for (int i = 0; i < events.length(); i++) {
            // Events are kept in array order; optString turns non-string entries into their string
            // form.
            event.events.add(events.optString(i));
        }
        JSONObject exts = config.optJSONObject("exts");
        if (exts != null) {
            event.exts = new HashMap<>(exts.length());
            for (Iterator<String> it = exts.keys(); it.hasNext(); ) {
                String key = String.valueOf(it.next());
                // Only exts entries whose converted map is non-empty are stored, so callers see
                // only populated maps.
                HashMap map = CommonUtils.jsonToMap(exts.optJSONObject(key));
                if (!map.isEmpty()) {
                    event.exts.put(key, map);
                }
            }
        }

        return event;
    }

    /**
     * Replaces macros related to material information.
     */
    public static String replaceMacros(int type, String url, AdItem adItem, AdMaterial material) {
        SdkEnvironment env = SdkEnvironment.instance;
        String pos = env.getPlatform();
        url = url.replace("", pos)
                .replace("", pos).replace("", pos).replace("", env.getSdkVersion());
        // The ad IP macro is replaced in both its plain form and its URL-encoded form, where %5f
        // is the underscore; without a material these macros stay in the URL.
        if (material != null) {
            url = url.replace("[M_ADIP]", material.adIp)
                    .replace("[M%5fADIP]", material.adIp)
                    .replace("", material.adIp);
        }

        InteractionType clickArea = null;
        // The click area is used only when eventData holds an InteractionType; otherwise CUPID_CLA
        // is left untouched.
        Object area = adItem.eventData.get(AdParamKey.KEY_CLICK_AREA);
        if (area != null && area instanceof InteractionType) {
            clickArea = (InteractionType) area;
        }
        if (clickArea != null) {
            url = url.replace("CUPID_CLA", clickArea.code);
        }
        // Flag 4 in clickThroughType fixes CUPID_CCN to 20001.
        if (BitFlags.matches(4, adItem.clickThroughType)) {
            url = url.replace("CUPID_CCN", "20001");
        }

        url = url
                .replace("", String.valueOf(adItem.pageCounter.get() / 1000))
                .replace("CUPID_TRS", adItem.getExtra(AdParamKey.KEY_TRUEVIEW_TYPE));
        // Container size and touch macros are filled only when flag 2 matches type.
        if (BitFlags.matches(2, type)) {
            url = url.replace("__WIDTH__", adItem.getExtra(AdParamKey.KEY_CONTAINER_WIDTH))
                    .replace("__HEIGHT__", adItem.getExtra(AdParamKey.KEY_CONTAINER_HEIGHT));

            // Shake variants map to interaction code 2 and twist variants to 5 in the final
            // replace.
            if (clickArea == InteractionType.SHAKE || clickArea == InteractionType.SHAKE_TEMPLATE || clickArea == InteractionType.TWIST || clickArea == InteractionType.TWIST_TEMPLATE) {
                // 摇一摇，扭一扭，没有真实按压坐标，按照约定使用-999表示
                url = url.replace("__DOWN_X__", "-999")
                        .replace("__DOWN_Y__", "-999")
                        .replace("", "-999")
                        .replace("", "-999")
                        .replace("", clickArea == InteractionType.SHAKE || clickArea == InteractionType.SHAKE_TEMPLATE ? "2" : "5");

            } else {
                // Any other click area, null included, uses interaction code 0 and the recorded
                // touch start and end extras.
                url = url.replace("", "0")
                        .replace("__DOWN_X__", adItem.getExtra(AdParamKey.KEY_TOUCH_START_X))
                        .replace("__DOWN_Y__", adItem.getExtra(AdParamKey.KEY_TOUCH_START_Y))
                        .replace("", adItem.getExtra(AdParamKey.KEY_TOUCH_END_X))
                        .replace("", adItem.getExtra(AdParamKey.KEY_TOUCH_END_Y));
            }
        }
        // String.replace swaps every occurrence of a macro, and macros absent from the URL are
        // left as they are.
        return url;
    }

    // 构建公用的埋点参数
    public static String buildMacroParams(int type, AdItem adItem, String url) {
        // Collects key/value extras that are joined and URL-encoded at the end, not substituted as
        // macros.
        HashMap<String, Object> eventExtra = new HashMap<>(32);

        // The coordinate macros are filled whether or not extraData exists.
        String viewRect = adItem.getExtra(AdParamKey.KEY_VIEW_COORDINATE);
        url = url.replace("", viewRect);

        String buttonViewRect = adItem.getExtra(AdParamKey.KEY_CLICK_VIEW_COORDINATE);
        url = url.replace("__BUTTON_AREA_X1Y1X2Y2__", buttonViewRect);

        String clickPosXY = adItem.getExtra(AdParamKey.KEY_CLICK_COORDINATE);
        url = url.replace("__CLICK_POS_XY__", clickPosXY);

        // 兼容瀑布流
        if (adItem.extraData != null) {
            // SETTLEMENT_WATERFALL is filled only for a positive price, from its string form (1.5
            // gives "1.5") base64- and then URL-encoded; otherwise the macro stays in the URL.
            float price = adItem.getPriceFloat();
            if (price > 0) {
                url = url.replace("SETTLEMENT_WATERFALL", CommonUtils.urlEncode(CommonUtils.base64Encode(price + "")));
            }

            // A missing fromCache value replaces CUPID_FC with an empty string, but only when
            // extraData exists; otherwise the macro is not touched.
            Object fromCache = adItem.extraData.get("fromCache");
            String fromCacheValue = "";
            if (fromCache != null) {
                if (fromCache instanceof String) {
                    fromCacheValue = (String) fromCache;
                } else {
                    try {
                        fromCacheValue = String.valueOf(fromCache);
                    } catch (Exception ignored) {
                    }
                }
            }
            url = url.replace("CUPID_FC", fromCacheValue);

            // adSource is reported as the fe_sads extra rather than through a URL macro.
            Object adSource = adItem.extraData.get("adSource");
            String adSourceValue = "";
            if (adSource != null) {
                if (adSource instanceof String) {
                    adSourceValue = (String) adSource;
                } else {
                    try {
                        adSourceValue = String.valueOf(adSource);
                    } catch (Exception ignored) {
                    }
                }
            }
            eventExtra.put("fe_sads", adSourceValue);
        }

        SdkEnvironment env = SdkEnvironment.instance;
        eventExtra.put("", env.appVersion);
        eventExtra.put("", env.osVersion);
        eventExtra.put("", env.deviceModel);
        // devm is "1" or "0" from the dev-mode flag; fe_exp is "1" only for layoutType 1 and empty
        // otherwise.
        eventExtra.put("devm", DeviceConfig.getInstance().devMode ? "1" : "0");
        eventExtra.put("fe_exp", adItem.layoutType == 1 ? "1" : "");

        // The remaining extras are added only when type matches flag 1 or flag 2.
        if (BitFlags.matches(1, type) || BitFlags.matches(2, type)) {
            if (BitFlags.matches(4, adItem.clickThroughType) || BitFlags.matches(3, adItem.clickThroughType)) {
                // The installed flag is "-1" when the creative has no apkName, otherwise "1" or
                // "0" from the install check.
                String pkgName = adItem.getCreativeObject().optString("apkName");
                if (TextUtils.isEmpty(pkgName)) {
                    eventExtra.put("", "-1");
                } else {
                    eventExtra.put("", ApkUtils.isInstalled(pkgName) ? "1" : "0");
                }
                eventExtra.put("", adItem.cacheDisabled ? "1" : "0");
            }

            // 第三方下载工具类型
            if (BitFlags.matches(3, adItem.clickThroughType) || BitFlags.matches(2, adItem.clickThroughType)) {
                // Reports 6 when firstDownloadType is 6 and downloadPackageName is installed;
                // otherwise downloadToolType if it is above 1, else downloadToolType + 1, so 0
                // gives 1 and both 1 and 2 give 2.
                eventExtra.put("", adItem.firstDownloadType == 6 && ApkUtils.isInstalled(adItem.downloadPackageName) ?
                        adItem.firstDownloadType : adItem.downloadToolType > 1 ?
                        adItem.downloadToolType : adItem.downloadToolType + 1);

                // The same value is computed again, with a fresh install check, and appended to
                // the URL.
                url += "" + (adItem.firstDownloadType == 6 && ApkUtils.isInstalled(adItem.downloadPackageName) ?
                        adItem.firstDownloadType : adItem.downloadToolType > 1 ?
                        adItem.downloadToolType : adItem.downloadToolType + 1);
            }
            // Flag 1 adds view rect, impression interval and token coordinates.
            if (BitFlags.matches(1, type)) {
                eventExtra.put("s_rect", adItem.getExtra(AdParamKey.KEY_AD_VIEW_RECT));
                eventExtra.put("s_impt", adItem.getExtra(AdParamKey.KEY_IMPRESSION_INTERVAL_TIME));
                eventExtra.put("s_coor", adItem.getExtra(AdParamKey.KEY_TOKEN_VIEW_COORDINATE));

                // A preload marker is added only for preloaded items that are interactive or have
                // no extras set.
                if (adItem.isPreload && (adItem.isInteractive || !adItem.isExtraSet)) {
                    eventExtra.put("", 1);
                }
            } else {
                // Without flag 1 (so with flag 2), the download state is added only if recorded,
                // along with checkCondition(0).
                Object state = adItem.eventData.get(AdParamKey.KEY_AD_DOWNLOAD_STATE);
                if (state != null) {
                    eventExtra.put("", state);
                }
                eventExtra.put("", adItem.checkCondition(0));
            }
        }

        String extra = CommonUtils.joinParams(eventExtra, "", "", true);
        // trackingExtInfo and the joined extras are URL-encoded together as one value.
        url += "" + CommonUtils.urlEncode(adItem.trackingExtInfo + extra);

        return url;
    }

    /**
     * Generates the Cupid tracking.
     *
     * @param url the Cupid tracking URL.
     * @return the URL for Cupid tracking.
     */
    public static String appendCupidTracking(String url) {
        // The timestamp, in seconds, is set before signing because computeTrackingSign hashes
        // query values read from the URL; on an exception the URL keeps whichever steps already
        // ran.
        try {
            url = setUrlParam(url, "", System.currentTimeMillis() / 1000 + "");
            Pair<String, String> tracking = computeTrackingSign(url, "cupidTracking");
            url = setUrlParam(url, "", tracking.first);
            url = setUrlParam(url, "", tracking.second);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Generates the AdX tracking.
     *
     * @param url the AdX tracking URL.
     * @return the URL for AdX  tracking.
     */
    public static String appendAdxTracking(String url) {
        // adxTracking has no case of its own in computeTrackingSign's fallback, so without a
        // stored config it signs with qaxParamKeys and the qax-track salt.
        try {
            url = setUrlParam(url, "", System.currentTimeMillis() / 1000 + "");
            Pair<String, String> tracking = computeTrackingSign(url, "adxTracking");
            url = setUrlParam(url, "", tracking.first);
            url = setUrlParam(url, "", tracking.second);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Generates the Qilin tracking.
     */
    public static String appendQilinTracking(String url) {
        try {
            // Unlike the other two append methods, this timestamp is in milliseconds, and the same
            // value also fills randnum.
            String timestamp = System.currentTimeMillis() + "";

            url = url.replace("__timeStamp__", timestamp).replace("[timestamp]", timestamp);
            url = url.replace("", timestamp)
                    .replace("[randnum]", timestamp)
                    .replace("[M_timestamp]", timestamp);

            String whiteHost = !TextUtils.isEmpty(TrackingHost.hostUrl) ?
                    TrackingHost.hostUrl : (TrackingHost.hostUrl = "");
            String host = Uri.parse(whiteHost).getHost();
            // Signs only when the URL contains the host of TrackingHost.hostUrl or ".cupid.";
            // otherwise it returns with timestamps filled but no fessv/feckm.
            if (url.contains(host) || url.contains(".cupid.")) {
                Pair<String, String> tracking = computeTrackingSign(url, "qilinTracking");
                // fessv receives the config version and feckm the signature.
                url = setUrlParam(url, "fessv", tracking.first);
                url = setUrlParam(url, "feckm", tracking.second);
            }
            return url;
        } catch (Exception e) {
            e.printStackTrace();
            // Returns the URL with whatever replacements were assigned before the exception.
            return url;
        }
    }

    public static Pair<String, String> computeTrackingSign(String url, String event) {
        String[] keys = null;
        String version = "1";
        String paramsKeys;
        if ("qilinTracking".equals(event)) {
            // Each event reads its own stored config string.
            paramsKeys = PrefStore.get(AppContext.context).getString("");
        } else if ("adxTracking".equals(event)) {
            paramsKeys = PrefStore.get(AppContext.context).getString("");
        } else {
            paramsKeys = PrefStore.get(AppContext.context).getString("");
        }
        if (!TextUtils.isEmpty(paramsKeys)) {
            keys = paramsKeys.split("_");
        }
        String[] paramKeys;
        String salt;
        // A stored value must split on "_" into exactly three parts, version, comma-separated keys
        // and salt, so "2_a,b_s" gives version 2, keys a and b and salt s; any other shape falls
        // back to version "1", the static keys and a fixed salt.
        if (keys != null && keys.length == 3) {
            version = keys[0];
            paramKeys = keys[1].split(",");
            salt = keys[2];
        } else {
            switch (event) {
                case "cupidTracking":
                    paramKeys = cupidParamKeys;
                    salt = "cupid";
                    break;
                case "qilinTracking":
                    salt = "qilin";
                    paramKeys = qilinParamKeys;
                    break;
                default:
                    paramKeys = qaxParamKeys;
                    salt = "qax-track";
                    break;
            }
        }

        StringBuilder sb = new StringBuilder();
        Uri uri = Uri.parse(url);
        // Concatenates the decoded, non-empty query values in key order with no separators;
        // missing keys are skipped.
        for (String key : paramKeys) {
            String value = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                sb.append(value);
            }
        }

        sb.append(salt);
        String code = CommonUtils.md5(sb.toString());
        // Version "1" keeps the full md5 except for qilin; every other case keeps the 7 characters
        // at indices 8 to 14.
        if (!"1".equals(version) || "qilinTracking".equals(event)) {
            code = code.substring(8, 15);
        }

        // first is the version and second the signature, the order in which the append methods
        // write them.
        return new Pair<>(version, code);
    }

    /**
     * 可幂等的赋值带唯一标识参数的url, 支持多次设置
     *
     * @param url url
     * @param key 参数名称
     * @param value 参数值
     * @return 新的设置好参数后的url
     */
    public static String setUrlParam(String url, String key, String value) {
        try {
            // The fragment is split off so the parameter lands in the query, then reattached after
            // it.
            int jumpPos = url.indexOf("#");
            String base = jumpPos != -1 ? url.substring(0, jumpPos) : url;
            String KEY_VALUE_REGEXP = "" + key + "";
            Pattern pattern = Pattern.compile(KEY_VALUE_REGEXP);
            Matcher matcher = pattern.matcher(base);
            String result;
            if (matcher.find()) {
                // 替换第一个key
                value = "$1" + CommonUtils.urlEncode(value);
                result = matcher.replaceFirst(value);
            } else {
                // 否则拼接
                String kvTemp = key + "=" + CommonUtils.urlEncode(value);
                result = base + (base.contains("?") ? "&" : "?") + kvTemp;
            }
            return jumpPos != -1 ? result + url.substring(jumpPos) : result;
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception, including a regex error from the key, the URL is returned
            // unchanged.
            return url;
        }
    }

    static {
        // Fallback signing keys, read in this order: six for qilin, five for cupid and seven for
        // qax.
        qilinParamKeys = new String[]{
                "",
                "",
                "",
                "",
                "",
                ""
        };

        cupidParamKeys = new String[]{
                "",
                "",
                "",
                "",
                ""
        };

        qaxParamKeys = new String[]{
                "",
                "",
                "",
                "",
                "",
                "",
                ""
        };
    }

}
