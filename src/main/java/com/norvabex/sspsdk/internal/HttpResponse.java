package com.norvabex.sspsdk.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * An HTTP response: the status code and, for a 2xx status, the body.
 */
public final class HttpResponse {
    public final int code;
    public final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public final boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    /**
     * Sends a GET request to url with the headers (may be null) and reads the body of a 2xx
     * response as UTF-8. I/O errors (a bad or empty url included) are thrown.
     */
    public static HttpResponse get(String url, Map<?, ?> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (headers != null) {
                for (Map.Entry<?, ?> header : headers.entrySet()) {
                    conn.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
                }
            }
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return new HttpResponse(code, null);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            }
            return new HttpResponse(code, out.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
