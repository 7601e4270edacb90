package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatUser;
import net.syronix.channels.SocketChatEngine;

/**
 * The support service: its web pages, where a request is created for the signed-in user, and its
 * API, which deletes the signed-in account.
 */
public class ServiceDeskApi {
    private static final String SERVICE_DESK_URL = "https://www.servicedesk.example/request/new";
    private static final String DELETE_ACCOUNT_URL = "https://www.servicedesk.example/api/account/delete";

    private final ChatManager chatManager;
    private final MqIdStorage serverInfo;

    public ServiceDeskApi(ChatManager chatManager, MqIdStorage serverInfo) {
        this.chatManager = chatManager;
        this.serverInfo = serverInfo;
    }

    public String buildServiceDeskUrl(String language, String login, String authToken) {
        return Uri.parse(SERVICE_DESK_URL).buildUpon()
                .appendQueryParameter("lang", language)
                .appendQueryParameter("login", login)
                .appendQueryParameter("auth", authToken)
                .build().toString();
    }

    /**
     * Asks the service desk to delete the signed-in account, authorized by the same token as the
     * service desk page. The answer reaches the callback on the main thread: success with the
     * HTTP status; AuthException when the service desk refuses the authorization (the user then
     * makes the request on its page); any other exception for other failures.
     */
    public void deleteAccount(ImageLoadCallback callback) {
        ChatUser user = chatManager.getCurrentUser();
        if (user == null) {
            callback.onError(new IllegalStateException("No signed-in account"));
            return;
        }
        String authToken = SocketChatEngine.buildAuthToken(serverInfo.get(), chatManager.getToken());
        String body = "login=" + URLEncoder.encode(user.login, StandardCharsets.UTF_8)
                + "&auth=" + URLEncoder.encode(String.valueOf(authToken), StandardCharsets.UTF_8);
        Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Object outcome;
            HttpURLConnection connection = new HttpApi().post(DELETE_ACCOUNT_URL, body, Collections.emptyMap());
            try {
                int status = connection == null ? -1 : connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK) {
                    outcome = status;
                } else if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
                    outcome = new AuthException("The service desk refused the authorization");
                } else {
                    outcome = new IOException("The service desk answered " + status);
                }
            } catch (IOException e) {
                outcome = e;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            Object result = outcome;
            mainThread.post(() -> {
                if (result instanceof Exception) {
                    callback.onError((Exception) result);
                } else {
                    callback.onSuccess(result);
                }
            });
        }, "ServiceDesk").start();
    }
}
