/*
 * Builds a ready-to-use GET HttpURLConnection for one RequestAction on behalf of a RequestSender.
 * The request is first prepared against the sender's UrlBuilder, which also builds the URL and
 * User-Agent; then the Cookie value and any custom headers are applied and the final headers are
 * logged before the unconnected connection is returned.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class OpenConnectionTask implements RequestSender.ConnectionOpener {
    public final RequestSender sender;
    public final RequestAction request;

    public OpenConnectionTask(RequestSender sender, RequestAction request) {
        this.sender = sender;
        this.request = request;
    }

    @Override
    public final HttpURLConnection openConnection() throws IOException {
        String url;
        RequestAction prepared = this.request.prepare(this.sender.urlBuilder);
        // ExtraRequestAction instances get buildUrl with false, all other prepared requests with
        // true.
        url = prepared instanceof ExtraRequestAction
                ? this.sender.urlBuilder.buildUrl(prepared, false)
                : this.sender.urlBuilder.buildUrl(prepared, true);

        Logger.log("[HTTP GET Request] Url: " + url, 3);
        HttpURLConnection connection = (HttpURLConnection)new URL(HttpApi.url(url)).openConnection();
        connection.setRequestMethod("GET");
        // Connecting may take up to 9 seconds and reading the reply up to 30 seconds.
        connection.setConnectTimeout(9000);
        connection.setReadTimeout(30000);
        connection.setUseCaches(false);
        connection.setRequestProperty(
                "User-Agent",
                this.sender.urlBuilder.buildUserAgent(this.sender.context)
        );
        String cookie = this.request.cookie;
        Context ctx = this.sender.context;
        // Creates the shared AppContextHolder from the sender's context when none exists yet.
        if (AppContextHolder.instance == null) {
            AppContextHolder.instance = new AppContextHolder(ctx);
        }
        // The cookie comes from the original request object; custom headers set afterwards replace
        // it when one of them is named Cookie.
        connection.setRequestProperty("Cookie", cookie);

        // Add headers
        if (this.request.headers.size() > 0) {
            for (Map.Entry header : (Set<Map.Entry>) this.request.headers.entrySet()) {
                connection.setRequestProperty((String) header.getKey(), (String) header.getValue());
            }
        }

        // Log the request headers
        Logger.log("[HTTP GET Request] Headers: ", 3);
        for (Map.Entry<String, List<String>> entry : connection.getRequestProperties().entrySet()) {
            Logger.log(entry.getKey() + " : " + entry.getValue(), 3);
        }

        return connection;
    }
}
