package unnamed;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.io.ByteStreamsKt;

/**
 * Fetches a push's enrichment image.
 */
public class ImageDownloader {
    /** The image's bytes, or null when it can't be fetched. */
    public byte[] download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream input = connection.getInputStream()) {
                return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? ByteStreamsKt.readBytes(input) : null;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
