package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import kotlin.io.ByteStreamsKt;

import org.json.JSONObject;

/**
 * Binds the device to the push registration API, with its push token when it has one. The answer
 * names the device's MQ id (its "mid"), which is stored for the accounts requests and the chat.
 */
public class BindTask {
    private static final String BIND_URL = "https://www.accounts.example/api/push/bind";

    private final HttpApi httpApi;
    private final MqIdStorage mqIdStorage;
    private final PushTokenStorage pushTokenStorage;

    public BindTask(HttpApi httpApi, MqIdStorage mqIdStorage, PushTokenStorage pushTokenStorage) {
        this.httpApi = httpApi;
        this.mqIdStorage = mqIdStorage;
        this.pushTokenStorage = pushTokenStorage;
    }

    public void run() {
        String mqId = mqIdStorage.get();
        Uri.Builder query = new Uri.Builder();
        if (!TextUtils.isEmpty(mqId)) {
            query.appendQueryParameter("mid", mqId);
        }
        query.appendQueryParameter("tok", PushTokenEncoder.encode(mqId, pushTokenStorage.get()));
        HttpURLConnection connection = httpApi.post(BIND_URL, query.build().getEncodedQuery(), Collections.emptyMap());
        if (connection == null) {
            return;
        }
        try (InputStream input = connection.getInputStream()) {
            String id = new JSONObject(new String(ByteStreamsKt.readBytes(input), StandardCharsets.UTF_8)).optString("mid");
            if (!id.isEmpty()) {
                mqIdStorage.set(id);
            }
        } catch (Exception e) {
            // not bound: the next BIND tries again
        } finally {
            connection.disconnect();
        }
    }
}
