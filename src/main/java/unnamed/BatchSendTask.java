package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Opens the POST of a batch of events to the track endpoint: the body holds one line per event,
 * the URL that the event would be sent on alone. Connects while writing the body.
 */
public final class BatchSendTask implements RequestSender.ConnectionOpener {
    public final RequestSender sender;
    public final TrackBatch batch;
    public final String url;

    public BatchSendTask(RequestSender sender, TrackBatch batch, String url) {
        this.sender = sender;
        this.batch = batch;
        this.url = url;
    }

    @Override
    public HttpURLConnection openConnection() throws IOException {
        StringBuilder body = new StringBuilder();
        for (Object event : batch.events) {
            RequestAction prepared = ((RequestAction) event).prepare(sender.urlBuilder);
            if (prepared != null) {
                body.append(sender.urlBuilder.buildUrl(prepared, true)).append('\n');
            }
        }
        Logger.log("[HTTP POST Request] Url: " + url + " Events: " + batch.events.size(), 3);
        HttpURLConnection connection = (HttpURLConnection) new URL(HttpApi.url(url)).openConnection();
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(9000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        connection.setRequestProperty("User-Agent", sender.urlBuilder.buildUserAgent(sender.context));
        connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }
}
