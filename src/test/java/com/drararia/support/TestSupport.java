package com.drararia.support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import servers.ReplacementServers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.function.BooleanSupplier;

/** Waits for what other threads do, and serves fixed answers on this machine. */
public class TestSupport {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("condition not met in 5 s");
    }

    /** The first form that the analytics replacement took at a path ending so, holding text. */
    public static Map<String, String> receivedAt(String path, String text) throws InterruptedException {
        List<Map<String, String>> hits = new ArrayList<>();
        until(() -> {
            ReplacementServers.received.stream().filter(form -> form.get("path").endsWith(path)
                    && form.toString().contains(text)).findFirst().ifPresent(hits::add);
            return !hits.isEmpty();
        });
        return hits.get(0);
    }

    /** Serves body with code under every path; port() of the answer gives the port. */
    public static HttpServer serve(int code, String contentType, byte[] body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", contentType);
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
