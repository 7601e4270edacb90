package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.io.ByteStreamsKt;

/**
 * Fetches an image (a link preview's or a push's enrichment picture) over HTTP.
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

    /** Fetches on a thread of its own and hands the bytes (or the failure) to the callback. */
    public void download(String url, ImageLoadCallback callback) {
        new Thread(() -> {
            byte[] image = download(url);
            if (image != null) {
                callback.onSuccess(image);
            } else {
                callback.onError(new IOException("Can't fetch " + url));
            }
        }, "image-download").start();
    }
}
