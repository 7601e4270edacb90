package push;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import accounts.AccountsServer;

/**
 * Stands in for the push registration API (www.accounts.example/api/push/bind) that BindTask calls:
 * a device binds with its MQ id ("mid", none at first) and its push token ("tok", as
 * PushTokenEncoder makes it, empty while it has none); the answer {"mid": ...} gives a new device
 * its MQ id (hex), and the token is kept as the one the pushes of that MQ id go to. It runs on
 * AccountsServer's loopback server, so the one base-URL setting reaches it.
 */
public final class BindServer {
    private static BindServer serving;

    private final SecureRandom random = new SecureRandom();
    /** MQ id to the device's push token ("" for none). */
    private final Map<String, String> devices = new HashMap<>();

    private BindServer() {
    }

    /** Starts the accounts replacement if needed and serves the bind API on it; no device is bound. */
    public static synchronized BindServer start() throws IOException {
        AccountsServer accounts = AccountsServer.start();
        if (serving == null) {
            serving = new BindServer();
            accounts.addContext("/api/push/", serving::serve);
        }
        synchronized (serving) {
            serving.devices.clear();
        }
        return serving;
    }

    /** The push token bound to the MQ id: null when the device is unknown, "" when it has no token. */
    public synchronized String token(String mqId) {
        return devices.get(mqId);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String tok = form.getOrDefault("tok", "");
        String token = tok.isEmpty() ? "" : AccountsServer.devicePushToken(tok);
        byte[] body = new byte[0];
        int status = 400;
        if (exchange.getRequestURI().getPath().endsWith("/bind") && token != null) {
            String mqId = form.get("mid");
            synchronized (this) {
                if (mqId == null || mqId.isEmpty()) {
                    do {
                        mqId = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
                    } while (devices.containsKey(mqId));
                }
                devices.put(mqId, token);
            }
            body = new JSONObject(Map.of("mid", mqId)).toString().getBytes(StandardCharsets.UTF_8);
            status = 200;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
