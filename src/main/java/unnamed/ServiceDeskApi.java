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

    /**
     * The service desk deletes an account only on a request the user makes on its page, so a
     * direct deletion is refused as needing that authorization (AuthException): the caller then
     * opens the page (buildServiceDeskUrl).
     */
    public void deleteAccount(ImageLoadCallback callback) {
        callback.onError(new AuthException("Account deletion needs a request on the service desk page"));
    }
}
