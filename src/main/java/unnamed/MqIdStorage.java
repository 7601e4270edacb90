package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account's MQ id, as hex text; null when none is known.
 */
public class MqIdStorage {
    private final SharedPreferences preferences;

    public MqIdStorage(Context context) {
        preferences = context.getSharedPreferences("chat", Context.MODE_PRIVATE);
    }

    public String get() {
        return preferences.getString("mq_id", null);
    }

    public void set(String value) {
        preferences.edit().putString("mq_id", value).apply();
    }
}
