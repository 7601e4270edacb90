package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The client id sent with the chat client info, as decimal text; null when none is known.
 */
public class ClientInfoStorage {
    private final SharedPreferences preferences;

    public ClientInfoStorage(Context context) {
        preferences = context.getSharedPreferences("chat", Context.MODE_PRIVATE);
    }

    public String get() {
        return preferences.getString("client_info", null);
    }
}
