/*
 * Reads string values by key through a ResourceDecryptor built from the given context and key, and
 * caches each non-null result in a concurrent map so repeat lookups skip decryption. A null result
 * is not cached, so a key that fails to decrypt is tried again on every call and returns the
 * supplied default each time.
 */
package unnamed;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class EncryptedResourceReader implements StringResourceReader {
    
    private final Map cache = new ConcurrentHashMap();
    private final ResourceDecryptor decryptor;

    EncryptedResourceReader(Context context, String key) {
        this.decryptor = new ResourceDecryptor(context, key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        String value = (String)this.cache.get(key);

        if (value != null) {
            return value;
        }
        String decryptedValue = this.decryptor.decrypt(key, defaultValue);
        if (decryptedValue == null) {
            return defaultValue;
        }
        this.cache.put(key, decryptedValue);
        return decryptedValue;
    }

    @Override
    public String toString() {
        return "SecurityResourcesReader{mKey=" + "" + ", encrypt=" + true + '}';
    }
}
