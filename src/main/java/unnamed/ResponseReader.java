/*
 * Reads a connection's whole body into memory, decodes it as UTF-8 and trims the whitespace around
 * it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/** The body of an answer, as text. */
public final class ResponseReader {
    private ResponseReader() {
    }

    public static String readBody(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream; a blocking read into a non-empty buffer
            // returns at least one byte otherwise, so the loop only stops at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name()).trim();
        }
    }
}
