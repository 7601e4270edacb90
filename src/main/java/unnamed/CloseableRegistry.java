package unnamed;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The closeables of a view model: those added without a key and those kept under one. All are
 * closed together when the view model is cleared.
 */
public class CloseableRegistry {
    private final Set<AutoCloseable> closeables = new LinkedHashSet<>();
    private final Map<String, AutoCloseable> keyed = new HashMap<>();

    public synchronized void add(AutoCloseable closeable) {
        closeables.add(closeable);
    }

    public synchronized void put(String key, AutoCloseable closeable) {
        keyed.put(key, closeable);
    }

    public synchronized AutoCloseable get(String key) {
        return keyed.get(key);
    }

    public synchronized void closeAll() {
        Set<AutoCloseable> all = new LinkedHashSet<>(closeables);
        all.addAll(keyed.values());
        closeables.clear();
        keyed.clear();
        for (AutoCloseable closeable : all) {
            try {
                closeable.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
