package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account's country code as the accounts API gave it.
 */
public class CountryCodeStorage {
    private final SharedPreferences preferences;

    public CountryCodeStorage(Context context) {
        preferences = context.getSharedPreferences("chat", Context.MODE_PRIVATE);
    }

    public void set(String country) {
        preferences.edit().putString("country", country).apply();
    }
}
