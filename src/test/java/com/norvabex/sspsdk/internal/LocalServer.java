/*
 * Runs a JDK HttpServer on the loopback interface for tests: each request is logged with its URI
 * and headers and answered with the current status and the body mapped to its path, and the logs
 * can be read afterwards from the test thread.
 */
package com.norvabex.sspsdk.internal;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The ad server of the tests: a loopback HTTP server that serves set bodies and records each request's URI and headers. */
public final class LocalServer implements AutoCloseable {
    public final HttpServer server;
    /**
     * These are filled on the server's handler thread while tests read them, which is why
     * concurrent collections and a volatile status are used.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<Headers> headers = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    public volatile int status = 200;

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, and url reads the real one back from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            headers.add(exchange.getRequestHeaders());
            requests.add(exchange.getRequestURI().toString());
            // Bodies are looked up by path alone, so a query string does not change which body is
            // served, while requests keeps the full URI including its query.
            byte[] body = bodies.getOrDefault(exchange.getRequestURI().getPath(), new byte[0]);
            // A length of -1 tells HttpServer there is no body, so an unmapped path gets the
            // status with an empty response.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address of a path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // Stops at once, without waiting for exchanges in progress.
        server.stop(0);
    }
}
