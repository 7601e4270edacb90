package unnamed;

import android.net.Uri;

/**
 * The support service's web pages, where a request (such as deleting the account) is created for
 * the signed-in user.
 */
public class ServiceDeskApi {
    private static final String SERVICE_DESK_URL = "https://www.servicedesk.example/request/new";

    public String buildServiceDeskUrl(String language, String login, String authToken) {
        return Uri.parse(SERVICE_DESK_URL).buildUpon()
                .appendQueryParameter("lang", language)
                .appendQueryParameter("login", login)
                .appendQueryParameter("auth", authToken)
                .build().toString();
    }
}
