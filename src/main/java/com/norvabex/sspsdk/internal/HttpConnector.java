package com.norvabex.sspsdk.internal;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Opens HTTP connections for the SDK's requests.
 */
public abstract class HttpConnector {

    /**
     * Opens (without connecting yet) a connection to url with the given connect timeout and
     * request headers (null for none).
     */
    public static HttpURLConnection openConnection(int connectTimeoutMs, String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeoutMs);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }
}
