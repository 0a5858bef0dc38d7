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
     * Appends pv=0.2 once to .mp4 URLs when needStrategy is false, using & if a query already
     * exists. So "a.mp4" becomes "a.mp4?pv=0.2" and "a.mp4?x=1" becomes "a.mp4?x=1&pv=0.2".
     */
    public static String addPvParam(String url, boolean needStrategy) {
        if (!needStrategy && url.contains(".mp4") && !url.contains("pv=0.2")) {
            if (url.contains("?")) {
                url = url + "&pv=0.2";
            } else {
                url = url + "?pv=0.2";
            }
        }
        return url;
    }

    /**
     * Empty input and a decode failure both give an empty string.
     */
    public static String urlDecode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            SspLogger.log("ssp_sdk", "URLEncode: ", e);
            return "";
        }
    }

    /**
     * Empty input and encoding failure give an empty string; URLEncoder turns a space into '+'.
     */
    public static String urlEncode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            SspLogger.log("ssp_sdk", "URLEncode: ", e);
            return "";
        }
    }

    /**
     * An Integer is returned directly; anything else is parsed from its string form. A Long 5
     * parses to 5, but a Double 2.0 becomes "2.0", fails to parse and yields the default.
     */
    public static int toInt(Object value, int defaultValue) {
        if (value != null) {
            try {
                if (value instanceof Integer) {
                    return (Integer) value;
                }
                return Integer.parseInt(String.valueOf(value));
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Same rule for long: "7" gives 7, while null or unparsable input gives the default.
     */
    public static long toLong(Object value, long defaultValue) {
        if (value != null) {
            try {
                if (value instanceof Long) {
                    return (Long) value;
                }
                return Long.parseLong(String.valueOf(value));
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * A null value skips the key entirely. A JSONException is printed and not rethrown.
     */
    public static void putJsonValue(JSONStringer stringer, String key, Object value) {
        if (value != null) {
            try {
                stringer.key(key).value(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null or empty array gives null, not an empty array. Non-numeric elements become 0 through
     * optInt.
     */
    public static int[] toIntArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        int length = array.length();
        if (length <= 0) {
            return null;
        }
        int[] values = new int[length];
        for (int i = 0; i < length; i++) {
            values[i] = array.optInt(i);
        }
        return values;
    }

    /**
     * Lowercase hex of the MD5 digest of the UTF-8 bytes, two characters per byte: byte 0xAB gives
     * "a" from its high nibble and "b" from its low one. Empty input, or a digest failure that
     * leaves the empty array, returns "".
     */
    public static String md5(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        byte[] digest = new byte[0];
        try {
            digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (Exception e) {
            SspLogger.log("ssp_sdk", "md5(): Exception: ", e);
        }
        char[] hexDigits = "0123456789abcdef".toCharArray();
        char[] hex = new char[digest.length << 1];
        int i = 0;
        for (byte b : digest) {
            hex[i++] = hexDigits[(b & 255) >>> 4];
            hex[i++] = hexDigits[b & 15];
        }
        return new String(hex);
    }

    /**
     * Builds key+keyValueSeparator+value pairs separated by separator, in the map's iteration
     * order. Null or empty values are skipped, and values are URL-encoded only when encode is true.
     * Keys are never encoded and must be Strings. For example, {a=1, b=""} with "&" and "=" gives
     * "a=1".
     */
    public static String joinParams(Map map, String separator, String keyValueSeparator, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                String text = String.valueOf(value);
                if (!TextUtils.isEmpty(text)) {
                    if (encode) {
                        text = urlEncode(text);
                    }
                    if (sb.length() > 0) {
                        sb.append(separator);
                    }
                    sb.append((String) entry.getKey()).append(keyValueSeparator).append(text);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Uses the platform default charset and Base64.NO_WRAP, so the result has no line breaks.
     */
    public static String base64Encode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Screen coordinates as left_top_right_bottom: a 100x50 view at (10, 20) gives "10_20_110_70",
     * and null gives "".
     */
    public static String getViewRect(View view) {
        if (view == null) {
            return "";
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        Rect rect = new Rect(left, top, view.getWidth() + left, view.getHeight() + top);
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
            return String.format(Locale.CHINA, "%.1f万", count / 10000.0d);
        }
        return String.format(Locale.CHINA, "%.1f亿", count / 100000000.0d);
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
     * Checks whether the point (x, y) lies in a centred box covering percent of each dimension,
     * with percent clamped to 0..100. For width 200 and percent of 50, the x range is 50 to 150;
     * edges count as inside.
     */
    public static boolean isInsideCenterArea(View view, float x, float y, float percent) {
        float ratio = Math.max(0.0f, Math.min(percent, 100.0f)) / 100.0f;
        float width = view.getWidth();
        float height = view.getHeight();
        float centerX = width / 2.0f;
        float left = centerX - ((width * ratio) / 2.0f);
        float right = centerX + ((width * ratio) / 2.0f);
        float centerY = height / 2.0f;
        float top = centerY - ((height * ratio) / 2.0f);
        float bottom = centerY + ((height * ratio) / 2.0f);
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    public static String toHttps(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return (GlobalConfig.httpsEnabled && url != null && url.regionMatches(true, 0, "http://", 0, 7)) ? "https://" + url.substring(7) : url;
    }

    /**
     * Copies every key whose opt value is non-null; a null JSONObject gives an empty map.
     */
    public static HashMap jsonToMap(JSONObject json) {
        HashMap map = new HashMap();
        if (json != null) {
            Iterator<?> keys = json.keys();
            while (keys.hasNext()) {
                String key = String.valueOf(keys.next());
                Object value = json.opt(key);
                if (value != null) {
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    /**
     * Click area defaults to GRAPHIC. The view rect and size in dp are added only when a view is
     * given, and touch points only when both start and end X are non-negative. Download state is
     * added only when non-zero, while both click coordinates are always put, even if null.
     */
    public static HashMap buildClickParams(ClickInfo info, View view) {
        HashMap params = new HashMap();
        params.put(AdParamKey.KEY_CLICK_AREA, info.clickArea != null ? info.clickArea : InteractionType.GRAPHIC);
        if (view != null) {
            params.put(AdParamKey.KEY_VIEW_COORDINATE, getViewRect(view));
            params.put(AdParamKey.KEY_CONTAINER_WIDTH, DisplayUtils.px2dp(AppContext.context, view.getWidth()));
            params.put(AdParamKey.KEY_CONTAINER_HEIGHT, DisplayUtils.px2dp(AppContext.context, view.getHeight()));
        }
        if (info.touchStartX >= 0.0f && info.touchEndX >= 0.0f) {
            params.put(AdParamKey.KEY_TOUCH_START_X, DisplayUtils.px2dp(AppContext.context, info.touchStartX));
            params.put(AdParamKey.KEY_TOUCH_START_Y, DisplayUtils.px2dp(AppContext.context, info.touchStartY));
            params.put(AdParamKey.KEY_TOUCH_END_X, DisplayUtils.px2dp(AppContext.context, info.touchEndX));
            params.put(AdParamKey.KEY_TOUCH_END_Y, DisplayUtils.px2dp(AppContext.context, info.touchEndY));
        }
        if (info.downloadState != 0) {
            params.put(AdParamKey.KEY_AD_DOWNLOAD_STATE, info.downloadState);
        }
        params.put(AdParamKey.KEY_CLICK_COORDINATE, info.clickCoordinate);
        params.put(AdParamKey.KEY_CLICK_VIEW_COORDINATE, info.clickViewCoordinate);
        info.toString();
        return params;
    }

    /**
     * Each byte of text is XORed with a repeating key taken from the last min(keyLength, key
     * length) bytes of key, then Base64-encoded without wrapping. For example, keyLength 4 with a
     * 10-byte key cycles through bytes 6 to 9. Any exception is logged and gives "".
     */
    public static String xorEncrypt(int keyLength, String text, String key) {
        try {
            byte[] bytes = text.getBytes();
            byte[] keyBytes = key.getBytes();
            int keySize = Math.min(keyLength, keyBytes.length);
            int keyStart = keyBytes.length - keySize;
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (bytes[i] ^ keyBytes[(i % keySize) + keyStart]);
            }
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            SspLogger.log("ssp_utils", "encrypt: ", e);
            return "";
        }
    }

    /**
     * Inverse of xorEncrypt for the same keyLength and key: Base64-decode, then apply the same
     * XOR. The platform default charset is used in both directions.
     */
    public static String xorDecrypt(int keyLength, String text, String key) {
        try {
            byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
            byte[] keyBytes = key.getBytes();
            int keySize = Math.min(keyLength, keyBytes.length);
            int keyStart = keyBytes.length - keySize;
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (bytes[i] ^ keyBytes[(i % keySize) + keyStart]);
            }
            return new String(bytes);
        } catch (Exception e) {
            SspLogger.log("ssp_utils", "encrypt: ", e);
            return "";
        }
    }

    /**
     * For example, message "no fill", adnType 3 and code 20001 give
     * "adnType:3;errCode:20001;errMsg:no+fill".
     */
    public static String buildErrorMessage(String message, int adnType, int errCode) {
        return "adnType:" + adnType + ";errCode:" + errCode + ";errMsg:" + urlEncode(message);
    }
}
