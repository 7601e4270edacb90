/*
 * Stores longs and serialized objects in the private chat_settings preferences; objects are
 * written with ObjectOutputStream and kept as Base64 text, then read back the same way.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Chat settings; objects are kept in Java serialized form.
 */
public class SettingsStorage {
    private final SharedPreferences preferences;

    public SettingsStorage(Context context) {
        preferences = context.getSharedPreferences("chat_settings", Context.MODE_PRIVATE);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        // apply writes in the background, so the value is readable at once but may not be on disk
        // yet.
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Null when nothing is stored under the key or it can't be read back.
     */
    public Object getObject(String key) {
        String text = preferences.getString(key, null);
        if (text == null) {
            return null;
        }
        // Reading needs the stored object's class present and compatible; a ClassNotFoundException
        // or IOException gives null.
        try (ObjectInputStream input = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
            return input.readObject();
        } catch (IOException | ClassNotFoundException error) {
            return null;
        }
    }

    public void putObject(String key, Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream output = new ObjectOutputStream(bytes)) {
            output.writeObject(value);
        } catch (IOException error) {
            // A value that can't be serialized is not stored, and whatever was under the key
            // stays.
            return;
        }
        preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
    }
}
