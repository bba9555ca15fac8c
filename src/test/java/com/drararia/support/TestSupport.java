/*
 * until polls a condition while draining the main looper, and receivedAt builds on it to wait for
 * a form recorded by ReplacementServers. serve starts an HTTP server on the loopback address that
 * gives the same answer to every request. Weixin is a Robolectric shadow that replaces
 * WXAPIFactory.createWXAPI with a proxy that records the first argument of every call into the
 * shared got list.
 */
package com.drararia.support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.robolectric.annotation.*;

import servers.ReplacementServers;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Waits for what other threads do, serves fixed answers on this machine and plays WeChat's part. */
public class TestSupport {

    /** WeChat's API, for tests instrumenting FACTORY: keeps the app id registered and each request sent. */
    @Implements(className = Weixin.FACTORY)
    public static class Weixin {
        public static final String FACTORY = "com.tencent.mm.opensdk.openapi.WXAPIFactory";
        /**
         * Static and never cleared here, so entries from earlier tests stay in the list.
         */
        public static final List<Object> got = new ArrayList<>();

        @Implementation
        public static IWXAPI createWXAPI(Context context, String appId) {
            // Every call on the proxy records args[0] and returns the result of add, which is
            // true, so methods that return boolean report success.
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                    (proxy, method, args) -> got.add(args[0]));
        }
    }

    /**
     * Makes up to 200 rounds, 25 ms apart, which is about 5 s plus the time spent idling. Each
     * round first runs pending main-looper work, so a condition met by posted work is seen in the
     * same round. If the condition is never met, the test fails.
     */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            LockSupport.parkNanos(25_000_000);
        }
        fail("condition not met in 5 s");
    }

    /** The first form that the analytics replacement took at a path ending so, holding text. */
    public static Map<String, String> receivedAt(String path, String text) throws InterruptedException {
        List<Map<String, String>> hits = new ArrayList<>();
        // The lambda adds at most one match per round, and until stops on the first non-empty
        // result, so hits.get(0) is the first form whose path ends with path and whose toString
        // contains text.
        until(() -> {
            ReplacementServers.received.stream().filter(form -> form.get("path").endsWith(path)
                    && form.toString().contains(text)).findFirst().ifPresent(hits::add);
            return !hits.isEmpty();
        });
        return hits.get(0);
    }

    /** Serves body with code under every path; port() of the answer gives the port. */
    public static HttpServer serve(int code, String contentType, byte[] body) throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 leaves the size to the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", contentType);
            // The response length becomes Content-Length. With an empty body, 0 selects chunked
            // encoding in this API.
            exchange.sendResponseHeaders(code, body.length);
            // Closing the response stream completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
