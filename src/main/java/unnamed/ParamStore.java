package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The analytics service's stored parameters (the ids and signature keys that its server hands
 * out), in the default shared preferences. Each value is AES-encrypted with the store's key, kept
 * under "PrefCryptoStorageKey" and made on first use; legacyCipher reads values stored under the
 * older keystore key ("fzKeyMaster").
 */
public final class ParamStore {
    private static final String CRYPTO_KEY = "PrefCryptoStorageKey";
    public final Context context;
    public final KeyStoreCipher legacyCipher;

    public ParamStore(Context context) {
        this.context = context;
        this.legacyCipher = new KeyStoreCipher(context);
    }

    private Cipher cipher(Context context, int mode, byte[] iv) throws Exception {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = preferences.getString(CRYPTO_KEY, null);
        if (key == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            preferences.edit().putString(CRYPTO_KEY, key).commit();
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /** Stores the value encrypted; a null value removes the parameter. */
    public void putString(Context context, String name, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (value == null) {
            preferences.edit().remove(name).commit();
            return;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] encrypted = cipher(context, Cipher.ENCRYPT_MODE, iv).doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] stored = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, stored, iv.length, encrypted.length);
            preferences.edit().putString(name, Base64.encodeToString(stored, Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    public String decrypt(String stored) throws Exception {
        byte[] data = Base64.decode(stored, Base64.NO_WRAP);
        Cipher cipher = cipher(context, Cipher.DECRYPT_MODE, Arrays.copyOf(data, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    /** The stored parameter, decrypted; null when it is absent or can't be read. */
    public String getParam(String name) {
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString(name, null);
        if (stored == null) {
            return null;
        }
        try {
            return decrypt(stored);
        } catch (Exception e) {
            Logger.log(e.getMessage());
            return null;
        }
    }

    public String getUniqueId() {
        return getParam("uniq");
    }

    /** Records that the stored values are now in this version's form (after the keystore ones were rewritten). */
    public void migrate() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("PrefSchemaVersion", DeviceInfoCollector.SCHEMA_VERSION).commit();
    }
}
