package unnamed;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Miniatures by attachment id. Callers may lock on the cache to make a lookup and a put atomic.
 */
public class MiniatureCache {
    private final Map<Long, Miniature> miniatures = new HashMap<>();

    /**
     * The engine publishes 1033 when its miniatures change; the cached ones are then rebuilt.
     */
    public synchronized void handleEvent(int event) {
        miniatures.clear();
    }

    public synchronized Miniature get(long id) {
        return miniatures.get(id);
    }

    public synchronized void put(long id, Miniature miniature) {
        miniatures.put(id, miniature);
    }

    /**
     * Stores a new preview for the id; null when there is no bitmap.
     */
    public synchronized Miniature update(long id, Bitmap bitmap, int[] size, boolean hasFullImage) {
        if (bitmap == null) {
            return null;
        }
        Miniature miniature = miniatures.get(id);
        if (miniature == null) {
            miniature = new Miniature();
            miniature.id = id;
            miniatures.put(id, miniature);
        }
        miniature.bitmap = bitmap;
        miniature.width = size[0];
        miniature.height = size[1];
        miniature.hasFullImage = hasFullImage;
        return miniature;
    }
}
