// Replacement for the two servers that can't be had here, reached through the hosts file beside this
// folder (stubs/hosts): the app's backend www.webapp.example on port 80 (checkAppVersion answers from
// its own latest version, appIsOverLate is a trial server that always answers over, and the APK file
// that updateurl names) and the analytics server analytics.example:8089, which keeps every POST it
// takes so that a run can read it back. Tests and the start command start it in their own JVM.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReplacementServers implements HttpHandler {
    public static final int LATEST_VERSION_CODE = 2;
    public static final String UPDATE_MESSAGE = "2.0: faster pages";
    public static final String APK_URL = "http://www.webapp.example/download/browser-2.apk";

    /** Each POST the analytics server took: its path, then its form fields. */
    public static final List<Map<String, String>> received = new CopyOnWriteArrayList<Map<String, String>>();

    private static HttpServer backend;
    private static HttpServer analytics;

    public static synchronized void start() throws IOException {
        if (backend == null) {
            backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            backend.createContext("/", new ReplacementServers());
            backend.start();
            analytics = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
            analytics.createContext("/imSdk/restfulApi/", new ReplacementServers());
            analytics.start();
        }
    }

    public static synchronized void stop() {
        if (backend != null) {
            backend.stop(0);
            analytics.stop(0);
            backend = null;
            analytics = null;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
        int code = 200;
        byte[] body;
        if (path.startsWith("/imSdk/restfulApi/")) {
            form.put("path", path);
            received.add(form);
            body = "{\"code\":0}".getBytes("UTF-8");
        } else if (path.equals("/restfulApi/checkAppVersion")) {
            int versionCode = Integer.parseInt(form.getOrDefault("versioncode", "0"));
            body = (versionCode < LATEST_VERSION_CODE
                    ? "{\"updateinfo\":\"Y\",\"updateurl\":\"" + APK_URL + "\",\"updateMsg\":\"" + UPDATE_MESSAGE + "\"}"
                    : "{\"updateinfo\":\"N\"}").getBytes("UTF-8");
        } else if (path.equals("/restfulApi/appIsOverLate")) {
            body = "{\"isOverTime\":1}".getBytes("UTF-8");
        } else if (APK_URL.endsWith(path)) {
            body = new byte[4096];
            for (int i = 0; i < body.length; i++) {
                body[i] = (byte) i;
            }
        } else {
            code = 404;
            body = "not found".getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            data.write(buffer, 0, n);
        }
        return data.toByteArray();
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return fields;
    }
}
