// Replacement for the two servers that can't be had here, reached through the hosts file beside this
// folder (stubs/hosts): the app's backend www.webapp.example, over HTTPS on port 443 for the update
// (checkAppVersion answers from its own latest version, and the APK file that updateurl names) and on
// port 80 for appIsOverLate, a trial server that always answers over; and the analytics server
// analytics.example:8089, which keeps every POST it takes so that a run can read it back. Tests and the
// start command start it in their own JVM. Its certificate is made by keytool at the first start and
// trusted by this JVM's HTTPS connections, as a device would trust the real server's.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ReplacementServers implements HttpHandler {
    public static final int LATEST_VERSION_CODE = 2;
    public static final String UPDATE_MESSAGE = "2.0: faster pages";
    public static final String APK_URL = "https://www.webapp.example/download/browser-2.apk";

    /** Each POST the analytics server took: its path, then its form fields. */
    public static final List<Map<String, String>> received = new CopyOnWriteArrayList<Map<String, String>>();

    private static HttpServer backend;
    private static HttpsServer secureBackend;
    private static HttpServer analytics;
    private static SSLContext tls;

    public static synchronized void start() throws IOException {
        if (backend == null) {
            backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            backend.createContext("/restfulApi/appIsOverLate", new ReplacementServers());
            backend.start();
            secureBackend = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            secureBackend.setHttpsConfigurator(new HttpsConfigurator(tls()));
            secureBackend.createContext("/", new ReplacementServers());
            secureBackend.start();
            analytics = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
            analytics.createContext("/imSdk/restfulApi/", new ReplacementServers());
            analytics.start();
        }
    }

    public static synchronized void stop() {
        if (backend != null) {
            backend.stop(0);
            secureBackend.stop(0);
            analytics.stop(0);
            backend = null;
            secureBackend = null;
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
            // The download is 4096 bytes that count 0 to 255 over and over, not an APK. A real APK
            // is a ZIP archive, which starts with the bytes PK, so code that opens or installs
            // this file gets no valid package.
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

    /** A self-signed certificate for www.webapp.example, made once, that HTTPS connections here trust. */
    private static SSLContext tls() throws IOException {
        if (tls == null) {
            File store = new File(System.getProperty("java.io.tmpdir"), "replacement-backend-" + System.nanoTime() + ".p12");
            char[] password = "replacement".toCharArray();
            try {
                new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
                        "-storetype", "PKCS12", "-storepass", new String(password), "-alias", "backend", "-keyalg", "RSA",
                        "-dname", "CN=www.webapp.example", "-ext", "SAN=dns:www.webapp.example", "-validity", "2")
                        .inheritIO().start().waitFor();
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(store)) {
                    keys.load(in, password);
                }
                store.delete();
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(keys, password);
                TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagers.init(keys);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
                // From here on, every HttpsURLConnection in this JVM that uses the default socket
                // factory trusts only this self-signed certificate, not the public certificate
                // authorities a device trusts. HTTPS to any other host from this JVM therefore
                // fails its certificate check.
                HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
                tls = context;
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            }
        }
        return tls;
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
