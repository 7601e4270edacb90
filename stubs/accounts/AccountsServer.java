package accounts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import channels.ChatServer;
import google.GoogleSignInService;
import net.syronix.channels.ChatManager;
import unnamed.HttpApi;
import unnamed.RequestSigner;

/**
 * Stands in for the accounts web API (www.accounts.example) that AuthApi calls: users/status
 * (sign-in with login or e-mail and password), users/register (registration with a user name and
 * e-mail, or with a Google account) and users/auth (sign-in with a Google account). A loopback HTTP
 * server over ChatServer's user registry that checks the request signatures as the server would;
 * start() points the app at it through HttpApi's base-URL property. An e-mail registration gets a
 * generated password, "mailed" to the address: mailedPassword(email) reads it.
 */
public final class AccountsServer {
    /** The key the app's SignedQueryBuilder signs the sign-in query with. */
    private static final String SIGNATURE_SECRET = "YOUR_SIGNATURE_SECRET";
    private static AccountsServer running;

    private final Map<String, String> mailbox = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private volatile String pushToken;

    private AccountsServer() {
    }

    /** Starts the server once and points the app at it; the mailbox starts empty. */
    public static synchronized AccountsServer start() throws IOException {
        if (running == null) {
            AccountsServer server = new AccountsServer();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/api/users/", server::serve);
            http.start();
            server.http = http;
            String host = http.getAddress().getAddress().getHostAddress();
            System.setProperty(HttpApi.BASE_URL_PROPERTY, "http://" + (host.contains(":") ? "[" + host + "]" : host)
                    + ":" + http.getAddress().getPort());
            running = server;
        }
        running.mailbox.clear();
        return running;
    }

    /** Serves another stand-in's API (a path of its own) on this server, so that the one base URL reaches it. */
    public void addContext(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** The push token that the last request carried. */
    public String pushToken() {
        return pushToken;
    }

    /** The push token in a tok value (PushTokenEncoder: "mqid:token" encrypted with key 1, in hex); null when unreadable. */
    public static String devicePushToken(String tok) {
        byte[] data = new byte[tok.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(tok.substring(2 * i, 2 * i + 2), 16);
        }
        byte[] plain = ChatServer.get().decrypt(data, 1);
        String text = plain == null ? "" : new String(plain, StandardCharsets.UTF_8);
        return text.contains(":") ? text.substring(text.indexOf(':') + 1) : null;
    }

    public String mailedPassword(String email) {
        return mailbox.get(email);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (form.containsKey("tok") && !form.get("tok").isEmpty()) {
            pushToken = devicePushToken(form.get("tok"));
        }
        Object[] answer;
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/status")) {
                answer = status(form);
            } else if (path.endsWith("/register")) {
                answer = form.containsKey("ggtok") ? registerGoogle(form) : register(form);
            } else if (path.endsWith("/auth")) {
                answer = googleAuth(form);
            } else {
                answer = new Object[]{404, ""};
            }
        } catch (Exception e) {
            answer = new Object[]{500, ""};
        }
        byte[] body = answer[1].toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders((int) answer[0], body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Sign-in with login or e-mail and the password hash; signed as SignedQueryBuilder signs. */
    private Object[] status(Map<String, String> form) throws Exception {
        String signature = form.remove("signature");
        StringBuilder signed = new StringBuilder();
        form.values().forEach(signed::append);
        if (signature == null || signature.length() <= 32
                || !signature.substring(0, 32).equals(md5(signed + signature.substring(32) + SIGNATURE_SECRET))) {
            return new Object[]{400, ""};
        }
        ChatServer registry = ChatServer.get();
        ChatServer.User user = registry.findUser(String.valueOf(form.get("login")));
        if (user == null || !registry.checkPassword(user, form.get("password"))) {
            return new Object[]{401, ""};
        }
        return user.banned ? new Object[]{403, ""} : new Object[]{200, account(user)};
    }

    /** Registration with user name and e-mail: the account gets a password, sent by mail. */
    private Object[] register(Map<String, String> form) {
        String login = form.get("userName");
        String email = form.get("email");
        if (!signed(form.get("sign"), login, email)) {
            return new Object[]{400, ""};
        }
        ChatServer registry = ChatServer.get();
        if (registry.findUser(login) != null) {
            return new Object[]{409, fieldError("UserName", "This login is already taken.")};
        }
        if (registry.findUser(email) != null) {
            return new Object[]{409, fieldError("Email", "This e-mail is already registered.")};
        }
        String password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
        registry.addUser(login, login, email, ChatManager.doubleSha256Hex(password));
        mailbox.put(email, password);
        return new Object[]{200, ""};
    }

    /** Registration with a Google account under the user name given. */
    private Object[] registerGoogle(Map<String, String> form) throws Exception {
        String login = form.get("username");
        String[] google = googleAccount(form.get("ggtok"));
        if (!signed(form.get("sign"), login, form.get("ggtok")) || google == null) {
            return new Object[]{401, ""};
        }
        ChatServer registry = ChatServer.get();
        if (registry.findUser(login) != null) {
            return new Object[]{200, new JSONObject(fieldError("UserName", "This login is already taken.")).put("token", "")};
        }
        if (registry.findUser(google[0]) != null) {
            return new Object[]{200, new JSONObject(fieldError("Email", "This e-mail is already registered.")).put("token", "")};
        }
        return new Object[]{200, account(registry.addUser(login, google[1], google[0], null))};
    }

    /** Sign-in with a Google account whose e-mail has an account. */
    private Object[] googleAuth(Map<String, String> form) throws Exception {
        String[] google = googleAccount(form.get("ggtok"));
        if (!signed(form.get("sign"), form.get("mid"), form.get("ggtok"), form.get("rnd")) || google == null) {
            return new Object[]{401, ""};
        }
        ChatServer.User user = ChatServer.get().findUser(google[0]);
        if (user == null) {
            return new Object[]{404, fieldError("Email", "No account with this e-mail.")};
        }
        return user.banned ? new Object[]{403, ""} : new Object[]{200, account(user)};
    }

    private static boolean signed(String sign, String... values) {
        for (String value : values) {
            if (value == null) {
                return false;
            }
        }
        return sign != null && sign.equals(RequestSigner.Companion.sign(values));
    }

    /** The Google account of the ggtok (the ID token as CryptUtil.encrypt made it, in hex), or null. */
    private static String[] googleAccount(String ggtok) {
        if (ggtok == null || ggtok.length() % 2 != 0) {
            return null;
        }
        byte[] data = new byte[ggtok.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(ggtok.substring(2 * i, 2 * i + 2), 16);
        }
        byte[] token = ChatServer.get().decrypt(data, 1);
        return token == null ? null : GoogleSignInService.verify(new String(token));
    }

    private static String account(ChatServer.User user) throws Exception {
        return new JSONObject().put("token", ChatServer.get().issueToken(user.id)).put("login", user.login)
                .put("email", user.email).toString();
    }

    private static String fieldError(String field, String message) {
        return "{\"" + field + "\":" + new JSONArray().put(message) + "}";
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }
}
