package servicedesk;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import accounts.AccountsServer;
import channels.ChatServer;

/**
 * Stands in for the service desk's web API (www.servicedesk.example) that ServiceDeskApi calls:
 * api/account/delete deletes the account named by the form's login when the form's auth token
 * (SocketChatEngine.buildAuthToken: the session token, encrypted by CryptUtil with key 2, in
 * Base64) holds a live session token of that account; 401 when the token is unknown or revoked,
 * 403 when it belongs to another account, 400 when it can't be read. It runs on AccountsServer's
 * loopback server, over ChatServer's user registry, so the one base-URL setting
 * (syronix.http.base) points the app at both.
 */
public final class ServiceDeskServer {
    private static boolean serving;

    private ServiceDeskServer() {
    }

    /** Starts the accounts replacement if it isn't running, and serves the service desk on it. */
    public static synchronized void start() throws IOException {
        AccountsServer accounts = AccountsServer.start();
        if (!serving) {
            accounts.addContext("/api/account/", ServiceDeskServer::serve);
            serving = true;
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int status;
        try {
            status = exchange.getRequestURI().getPath().endsWith("/delete") ? delete(form) : 404;
        } catch (Exception e) {
            status = 400;
        }
        exchange.sendResponseHeaders(status, -1);
        try (OutputStream ignored = exchange.getResponseBody()) {
            // no body: the status is the answer
        }
    }

    private static int delete(Map<String, String> form) throws Exception {
        ChatServer registry = ChatServer.get();
        byte[] auth = registry.decrypt(Base64.getMimeDecoder().decode(form.get("auth")), 2);
        if (auth == null) {
            return 400;
        }
        long userId = registry.userForToken(new JSONObject(new String(auth, StandardCharsets.UTF_8)).optString("token", null));
        ChatServer.User user = registry.user(userId);
        if (user == null) {
            return 401;
        }
        if (!user.login.equalsIgnoreCase(form.get("login"))) {
            return 403;
        }
        registry.deleteUser(userId);
        return 200;
    }
}
