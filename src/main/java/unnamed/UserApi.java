package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the accounts API's JSON answers: the account ({"token", "login", "email", "country"}) and
 * field errors ({"Field": ["message", ...]}).
 */
public class UserApi {

    /** Null when the body is no account. */
    public UserInfo parseUserInfo(String body) {
        JSONObject json = parse(body);
        if (json == null || !json.has("token")) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.token = json.optString("token");
        info.login = json.optString("login");
        info.email = json.optString("email");
        return info;
    }

    public String parseCountry(String body) {
        JSONObject json = parse(body);
        return json == null ? null : json.optString("country", null);
    }

    /** The first message given for the field, or null. */
    public String getFieldError(String body, String field) {
        JSONObject json = parse(body);
        JSONArray messages = json == null ? null : json.optJSONArray(field);
        return messages == null ? null : messages.optString(0, null);
    }

    private static JSONObject parse(String body) {
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            return null;
        }
    }
}
