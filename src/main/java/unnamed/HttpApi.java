package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends the accounts API's form posts. The system property "syronix.http.base" (a base URL such as
 * http://host:port) replaces the scheme and host of every request, to reach stand-in servers; unset,
 * the code's own hosts are used.
 */
public class HttpApi {
    public static final String BASE_URL_PROPERTY = "syronix.http.base";

    /** The URL with the base URL of the setting in place of its scheme and host, when set. */
    public static String url(String url) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        return base != null && !base.isEmpty() ? base + url.replaceFirst("^[a-z]+://[^/]+", "") : url;
    }

    /** The open connection with the body sent, or null when it can't be sent. */
    public HttpURLConnection post(String url, String body, Map headers) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base != null && !base.isEmpty()) {
            url = base + url.replaceFirst("^[a-z]+://[^/]+", "");
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            for (Object entry : headers.entrySet()) {
                Map.Entry header = (Map.Entry) entry;
                connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            return connection;
        } catch (IOException e) {
            return null;
        }
    }
}
