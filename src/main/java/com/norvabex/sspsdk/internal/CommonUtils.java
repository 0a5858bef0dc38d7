/*
 * Static helpers used across the SDK: number and string conversion, URL encoding, MD5 hex digests,
 * JSON to array and map conversion, parameter joining, view geometry, click report maps, count
 * formatting, random sampling, and a repeating-key XOR wrapped in Base64. The methods are
 * independent of each other. Most swallow exceptions and fall back to an empty string or a
 * caller-given default rather than throwing.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public abstract class CommonUtils {
    public static final AtomicInteger counter = new AtomicInteger(0);

    /**
     * Hashes a random UUID, elapsed realtime, the device ID and extra together into a 32-character
     * MD5 hex string.
     */
    public static String generateId(String extra) {
        return md5(UUID.randomUUID().toString() + SystemClock.elapsedRealtime() + SdkEnvironment.instance.getDeviceId() + extra);
    }

    /**
     * Local time to the millisecond; a formatting failure is logged and gives an empty string.
     */
    public static String getCurrentTime() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        } catch (Exception e) {
            SspLogger.log("ssp_sdk", "getCurrentTime(): ", e);
            return "";
        }
    }

    /**
     * Appends pv=0.2 once to .mp4 URLs when z is false, using & if a query already exists. So
     * "a.mp4" becomes "a.mp4?pv=0.2" and "a.mp4?x=1" becomes "a.mp4?x=1&pv=0.2".
     */
    public static String addPvParam(String str, boolean z) {
        if (!z && str.contains(".mp4") && !str.contains("pv=0.2")) {
            if (str.contains("?")) {
                str = str + "&pv=0.2";
            } else {
                str = str + "?pv=0.2";
            }
        }
        return str;
    }

    /**
     * Empty input and a decode failure both give an empty string.
     */
    public static String urlDecode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            SspLogger.log("ssp_sdk", "URLEncode: ", e);
            return "";
        }
    }

    /**
     * Empty input and encoding failure give an empty string; URLEncoder turns a space into '+'.
     */
    public static String urlEncode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            SspLogger.log("ssp_sdk", "URLEncode: ", e);
            return "";
        }
    }

    /**
     * An Integer is returned directly; anything else is parsed from its string form. A Long 5
     * parses to 5, but a Double 2.0 becomes "2.0", fails to parse and yields the default.
     */
    public static int toInt(Object obj, int defaultValue) {
        if (obj != null) {
            try {
                if (obj instanceof Integer) {
                    return (Integer) obj;
                }
                return Integer.parseInt(String.valueOf(obj));
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Same rule for long: "7" gives 7, while null or unparsable input gives the default.
     */
    public static long toLong(Object obj, long defaultValue) {
        if (obj != null) {
            try {
                if (obj instanceof Long) {
                    return (Long) obj;
                }
                return Long.parseLong(String.valueOf(obj));
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * A null value skips the key entirely. A JSONException is printed and not rethrown.
     */
    public static void putJsonValue(JSONStringer jSONStringer, String str, Object obj) {
        if (obj != null) {
            try {
                jSONStringer.key(str).value(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null or empty array gives null, not an empty array. Non-numeric elements become 0 through
     * optInt.
     */
    public static int[] toIntArray(JSONArray jSONArray) {
        if (jSONArray == null) {
            return null;
        }
        int length = jSONArray.length();
        if (length <= 0) {
            return null;
        }
        int[] iArr = new int[length];
        for (int i = 0; i < length; i++) {
            iArr[i] = jSONArray.optInt(i);
        }
        return iArr;
    }

    /**
     * Lowercase hex of the MD5 digest of the UTF-8 bytes, two characters per byte: byte 0xAB gives
     * "a" from its high nibble and "b" from its low one. Empty input, or a digest failure that
     * leaves the empty array, returns "".
     */
    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        byte[] bArr = new byte[0];
        try {
            bArr = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        } catch (Exception e) {
            SspLogger.log("ssp_sdk", "md5(): Exception: ", e);
        }
        char[] charArray = "0123456789abcdef".toCharArray();
        char[] cArr = new char[bArr.length << 1];
        int i = 0;
        for (byte b : bArr) {
            int i2 = i + 1;
            cArr[i] = charArray[(b & 255) >>> 4];
            i = i2 + 1;
            cArr[i2] = charArray[b & 15];
        }
        return new String(cArr);
    }

    /**
     * Builds key+str2+value pairs separated by str, in the map's iteration order. Null or empty
     * values are skipped, and values are URL-encoded only when z is true. Keys are never encoded
     * and must be Strings. For example, {a=1, b=""} with "&" and "=" gives "a=1".
     */
    public static String joinParams(Map map, String str, String str2, boolean z) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                String valueOf = String.valueOf(value);
                if (!TextUtils.isEmpty(valueOf)) {
                    if (z) {
                        valueOf = urlEncode(valueOf);
                    }
                    if (sb.length() > 0) {
                        sb.append(str);
                    }
                    sb.append((String) entry.getKey()).append(str2).append(valueOf);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Uses the platform default charset and Base64 flag 2 (NO_WRAP), so the result has no line
     * breaks.
     */
    public static String base64Encode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return Base64.encodeToString(str.getBytes(), 2);
    }

    /**
     * Screen coordinates as left_top_right_bottom: a 100x50 view at (10, 20) gives "10_20_110_70",
     * and null gives "".
     */
    public static String getViewRect(View view) {
        if (view == null) {
            return "";
        }
        int[] iArr = new int[2];
        view.getLocationOnScreen(iArr);
        int i = iArr[0];
        int i2 = iArr[1];
        Rect rect = new Rect(i, i2, view.getWidth() + i, view.getHeight() + i2);
        return rect.left + "_" + rect.top + "_" + rect.right + "_" + rect.bottom;
    }

    /**
     * 12345 becomes "1.2万" after dividing by 10000, and 150000000 becomes "1.5亿" after dividing by
     * 100000000, each with one decimal.
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        if (count < 100000000) {
            return String.format(Locale.CHINA, "%.1f万", Double.valueOf(count / 10000.0d));
        }
        return String.format(Locale.CHINA, "%.1f亿", Double.valueOf(count / 100000000.0d));
    }

    /**
     * 100 always hits and 0 never does. Otherwise a draw from 0 to 99 hits when it is below
     * percentage; for example, percentage 30 hits on draws 0 through 29.
     */
    public static boolean randomHit(int percentage) {
        if (percentage == 100) {
            return true;
        }
        if (percentage == 0) {
            return false;
        }
        return new SecureRandom().nextInt(100) < percentage;
    }

    /**
     * Checks whether the point (f, f2) lies in a centred box covering f3 percent of each
     * dimension, with f3 clamped to 0..100. For width 200 and f3 of 50, the x range is 50 to 150;
     * edges count as inside.
     */
    public static boolean isInsideCenterArea(View view, float f, float f2, float f3) {
        float max = Math.max(0.0f, Math.min(f3, 100.0f)) / 100.0f;
        float width = view.getWidth();
        float height = view.getHeight();
        float f4 = width / 2.0f;
        float f5 = f4 - ((width * max) / 2.0f);
        float f6 = f4 + ((width * max) / 2.0f);
        float f7 = height / 2.0f;
        float f8 = f7 - ((height * max) / 2.0f);
        float f9 = f7 + ((height * max) / 2.0f);
        return f >= f5 && f <= f6 && f2 >= f8 && f2 <= f9;
    }

    public static String toHttps(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return (GlobalConfig.httpsEnabled && str != null && str.regionMatches(true, 0, "http://", 0, 7)) ? "https://" + str.substring(7) : str;
    }

    /**
     * Copies every key whose opt value is non-null; a null JSONObject gives an empty map.
     */
    public static HashMap jsonToMap(JSONObject jSONObject) {
        HashMap hashMap = new HashMap();
        if (jSONObject != null) {
            Iterator<?> keys = jSONObject.keys();
            while (keys.hasNext()) {
                String key = String.valueOf(keys.next());
                Object opt = jSONObject.opt(key);
                if (opt != null) {
                    hashMap.put(key, opt);
                }
            }
        }
        return hashMap;
    }

    /**
     * Click area defaults to GRAPHIC. The view rect and size in dp are added only when a view is
     * given, and touch points only when both start and end X are non-negative. Download state is
     * added only when non-zero, while both click coordinates are always put, even if null.
     */
    public static HashMap buildClickParams(ClickInfo info, View view) {
        HashMap hashMap = new HashMap();
        hashMap.put(AdParamKey.KEY_CLICK_AREA, info.clickArea != null ? info.clickArea : InteractionType.GRAPHIC);
        if (view != null) {
            hashMap.put(AdParamKey.KEY_VIEW_COORDINATE, getViewRect(view));
            hashMap.put(AdParamKey.KEY_CONTAINER_WIDTH, DisplayUtils.px2dp(AppContext.context, view.getWidth()));
            hashMap.put(AdParamKey.KEY_CONTAINER_HEIGHT, DisplayUtils.px2dp(AppContext.context, view.getHeight()));
        }
        if (info.touchStartX >= 0.0f && info.touchEndX >= 0.0f) {
            hashMap.put(AdParamKey.KEY_TOUCH_START_X, DisplayUtils.px2dp(AppContext.context, info.touchStartX));
            hashMap.put(AdParamKey.KEY_TOUCH_START_Y, DisplayUtils.px2dp(AppContext.context, info.touchStartY));
            hashMap.put(AdParamKey.KEY_TOUCH_END_X, DisplayUtils.px2dp(AppContext.context, info.touchEndX));
            hashMap.put(AdParamKey.KEY_TOUCH_END_Y, DisplayUtils.px2dp(AppContext.context, info.touchEndY));
        }
        if (info.downloadState != 0) {
            hashMap.put(AdParamKey.KEY_AD_DOWNLOAD_STATE, info.downloadState);
        }
        hashMap.put(AdParamKey.KEY_CLICK_COORDINATE, info.clickCoordinate);
        hashMap.put(AdParamKey.KEY_CLICK_VIEW_COORDINATE, info.clickViewCoordinate);
        info.toString();
        return hashMap;
    }

    /**
     * Each byte of str is XORed with a repeating key taken from the last min(i, key length) bytes
     * of str2, then Base64-encoded without wrapping. For example, i of 4 with a 10-byte str2
     * cycles through bytes 6 to 9. Any exception is logged and gives "".
     */
    public static String xorEncrypt(int i, String str, String str2) {
        try {
            byte[] bytes = str.getBytes();
            byte[] bytes2 = str2.getBytes();
            int min = Math.min(i, bytes2.length);
            int length = bytes2.length - min;
            for (int i2 = 0; i2 < bytes.length; i2++) {
                bytes[i2] = (byte) (bytes[i2] ^ bytes2[(i2 % min) + length]);
            }
            return Base64.encodeToString(bytes, 2);
        } catch (Exception e) {
            SspLogger.log("ssp_utils", "encrypt: ", e);
            return "";
        }
    }

    /**
     * Inverse of xorEncrypt for the same i and str2: Base64-decode, then apply the same XOR. The
     * platform default charset is used in both directions.
     */
    public static String xorDecrypt(int i, String str, String str2) {
        try {
            byte[] decode = Base64.decode(str, 2);
            byte[] bytes = str2.getBytes();
            int min = Math.min(i, bytes.length);
            int length = bytes.length - min;
            for (int i2 = 0; i2 < decode.length; i2++) {
                decode[i2] = (byte) (decode[i2] ^ bytes[(i2 % min) + length]);
            }
            return new String(decode);
        } catch (Exception e) {
            SspLogger.log("ssp_utils", "encrypt: ", e);
            return "";
        }
    }

    /**
     * For example, message "no fill", adnType 3 and code 20001 give
     * "adnType:3;errCode:20001;errMsg:no+fill".
     */
    public static String buildErrorMessage(String str, int i, int i2) {
        return "adnType:" + i + ";errCode:" + i2 + ";errMsg:" + urlEncode(str);
    }
}
