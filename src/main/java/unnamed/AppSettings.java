package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.syronix.channels.MessageAttachment;

/**
 * Full-size images by attachment id (or by enrichment key), and the image attachments that still
 * wait for one. Iterate pendingAttachments while holding this object's lock.
 */
public class AppSettings {
    private final Map<Object, Bitmap> bitmaps = new HashMap<>();
    private final List<MessageAttachment> pending = new ArrayList<>();

    public synchronized void putBitmap(Object key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    public synchronized Bitmap getBitmap(Object key) {
        return bitmaps.get(key);
    }

    public synchronized void load(MessageAttachment attachment) {
        if (!pending.contains(attachment)) {
            pending.add(attachment);
        }
    }

    public Iterator pendingAttachments() {
        return pending.iterator();
    }
}
