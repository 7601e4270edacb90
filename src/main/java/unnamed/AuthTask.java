/*
 * Prepares the request's query with the sender's URL builder, turns it into a URL and logs it. It
 * then creates an HTTP connection with fixed timeouts and the builder's user agent. The connection
 * is returned before it connects, so the caller decides when to send.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Opens the GET of the analytics service's authentication (no stored unique id goes with it). */
public final class AuthTask implements RequestSender.ConnectionOpener {
    public final RequestSender sender;
    public final ResultHolder request;

    public AuthTask(RequestSender sender, ResultHolder request) {
        this.sender = sender;
        this.request = request;
    }

    @Override
    public HttpURLConnection openConnection() throws IOException {
        String url = sender.urlBuilder.buildUrl(request.prepare(sender.urlBuilder), false);
        Logger.log("[HTTP GET Request] Url: " + url, 3);
        HttpURLConnection connection = (HttpURLConnection) new URL(HttpApi.url(url)).openConnection();
        // 9 s to connect and 30 s to read; going past either makes the later I/O call throw
        // SocketTimeoutException.
        connection.setConnectTimeout(9000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("User-Agent", sender.urlBuilder.buildUserAgent(sender.context));
        return connection;
    }
}
