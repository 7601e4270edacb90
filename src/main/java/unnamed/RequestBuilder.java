/*
 * Collects URL-encoded form parameters and an optional User-Agent header. send posts them through
 * HttpApi and returns the open connection, turning a null connection into an IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** A form post to a web API: its parameters and the client's label, sent through HttpApi. */
public class RequestBuilder {
    private final String url;
    private final StringBuilder body = new StringBuilder();
    private final Map<String, String> headers = new HashMap<>();

    public RequestBuilder(String url) {
        this.url = url;
    }

    public RequestBuilder setLabel(String label) {
        if (label != null) {
            headers.put("User-Agent", label);
        }
        return this;
    }

    public RequestBuilder addParam(String name, String value) {
        try {
            // Pairs are joined with '&' after the first one, and a null value is sent as empty:
            // addParam("a", null) then addParam("b", "x y") gives "a=&b=x+y".
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not reached in
            // practice.
            throw new IllegalStateException(e);
        }
        return this;
    }

    public RequestBuilder addIntParam(String name, int value) {
        return addParam(name, String.valueOf(value));
    }

    /** The connection with the request sent. */
    public HttpURLConnection send() throws IOException {
        HttpURLConnection connection = new HttpApi().post(url, body.toString(), headers);
        if (connection == null) {
            throw new IOException("not sent: " + url);
        }
        return connection;
    }
}
