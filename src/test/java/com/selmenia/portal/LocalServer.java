/*
 * Binds an HttpServer to a free loopback port, serves the text in bodies for each request path and
 * logs every request URI in requests. Both collections are concurrent because the server thread
 * and the test thread use them at the same time.
 */
package com.selmenia.portal;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A server on 127.0.0.1 for the tests: answers each path with the text put for it, else 404, and
 * keeps the requests it was sent.
 */
public final class LocalServer {

    public final Map<String, String> bodies = new ConcurrentHashMap<>();
    public final List<URI> requests = new CopyOnWriteArrayList<>();
    public final String url;
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the system choose a free port; url is built afterwards from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI());
            // Only the path selects a body, so a query string never changes the answer; requests
            // keeps the full URI with its query.
            String text = bodies.get(exchange.getRequestURI().getPath());
            byte[] body = text == null ? new byte[0] : text.getBytes(UTF_8);
            // A length of -1 sends a 404 with no body; a 200 announces the exact byte length.
            exchange.sendResponseHeaders(text == null ? 404 : 200, text == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
