package analytics;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import accounts.AccountsServer;

/**
 * Stands in for the analytics server (cdn.example, content.analytics.example) that the app's
 * analytics service (FintezaService) sends to: auth hands out a unique id, an id and a signature
 * key; init and ping take the device's parameters; tr takes one event and trs a batch of events,
 * one event URL a line. An event counts only with a unique id that auth gave and a signature made
 * with that id's key, as the server would check it. It keeps what it received: received(path)
 * gives the parameters of each request (of each event, for tr and trs). It runs on
 * AccountsServer's loopback server, so the one base-URL setting (syronix.http.base) points the
 * app at both. While stopped (down) it answers 503.
 */
public final class AnalyticsServer {
    private static final String[] PATHS = {"/auth", "/init", "/ping", "/tr", "/trs"};
    private static AnalyticsServer running;

    private final Map<String, String> signatureKeys = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile boolean down;

    private AnalyticsServer() {
    }

    /** Starts the server once (with the accounts replacement it runs on), or brings it back up. */
    public static synchronized AnalyticsServer start() throws IOException {
        AccountsServer accounts = AccountsServer.start();
        if (running == null) {
            AnalyticsServer server = new AnalyticsServer();
            for (String path : PATHS) {
                accounts.addContext(path, server::serve);
            }
            running = server;
        }
        running.down = false;
        return running;
    }

    /** Takes the server down: every request is refused until start() again. */
    public void stop() {
        down = true;
    }

    /** Forgets what it received (the ids it gave stay valid). */
    public void clear() {
        received.clear();
    }

    /** The parameters of each request received on the path ("/auth", ..., "/trs": one per event). */
    public List<Map<String, String>> received(String path) {
        return received.getOrDefault(path, Collections.emptyList());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer = "{}";
        if (down) {
            status = 503;
        } else if (path.equals("/auth")) {
            Map<String, String> query = query(exchange.getRequestURI());
            if (query.get("id") == null || query.get("key") == null) {
                status = 400;
            } else {
                String uniq = hex(16);
                signatureKeys.put(uniq, hex(16) + "01");
                answer = new JSONObject(Map.of("uniq", uniq, "pijsn", hex(8), "signc", signatureKeys.get(uniq))).toString();
                keep(path, query);
            }
        } else if (path.equals("/trs")) {
            List<Map<String, String>> events = new ArrayList<>();
            for (String line : body.split("\n")) {
                if (!line.isEmpty()) {
                    events.add(query(URI.create(line)));
                }
            }
            for (Map<String, String> event : events) {
                status = signed(event) ? status : 403;
            }
            if (status == 200) {
                events.forEach(event -> keep(path, event));
            }
        } else {
            Map<String, String> query = query(exchange.getRequestURI());
            if (!signatureKeys.containsKey(String.valueOf(query.get("fz_uniq"))) || path.equals("/tr") && !signed(query)) {
                status = 403;
            } else {
                keep(path, query);
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void keep(String path, Map<String, String> params) {
        received.computeIfAbsent(path, p -> Collections.synchronizedList(new ArrayList<>())).add(params);
    }

    /** The event's signature: hash of event, app id, vendor id, unique id, key and its random part, then the key's tail. */
    private boolean signed(Map<String, String> event) {
        String uniq = event.get("fz_uniq");
        String key = uniq == null ? null : signatureKeys.get(uniq);
        if (key == null) {
            return false;
        }
        String expected = sha256(event.get("event") + event.get("id") + event.get("vendor_id") + uniq.toLowerCase()
                + key + event.get("ac") + "SIGNATURE_SALT").toUpperCase() + key.substring(32);
        return expected.equals(event.get("signc"));
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> params = new HashMap<>();
        String query = uri.getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private String hex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        StringBuilder hex = new StringBuilder();
        for (byte b : value) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
