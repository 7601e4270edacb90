package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image (a link preview's picture) over HTTP.
 */
public class ImageDownloader {
    /** The image's bytes; throws when the server does not answer 200. */
    public byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Fetches on a thread of its own and hands the bytes (or the failure) to the callback. */
    public void download(String url, ImageLoadCallback callback) {
        new Thread(() -> {
            try {
                callback.onSuccess(download(url));
            } catch (Exception e) {
                callback.onError(e);
            }
        }, "image-download").start();
    }
}
