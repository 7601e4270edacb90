/*
 * Immutable record of one pushed message (id, category, author, payload, time, new flag, tags),
 * with getGroup deriving the key that groups messages by author and category.
 */
package net.syronix.channels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.text.TextUtils;

import unnamed.IdentifiedMessage;

public class PushMessage implements IdentifiedMessage {
    public static final int VIBRATION_NEVER = 0;
    public static final int VIBRATION_SILENT = 1;
    public static final int VIBRATION_ALWAYS = 2;

    public final long id;           // message id
    private final String category;       // category name
    private final String author;
    public final String payload;

    private final long time;
    private final boolean isNew;
    private final List<MessageTag> tags;

    public PushMessage(long id,
                       String category,
                       String author,
                       String payload,
                       long timestamp,
                       boolean isNew,
                       MessageTag[] tags) {
        this.id = id;
        this.category = category;
        this.author = author;
        this.payload = payload;
        this.time = timestamp;
        this.isNew = isNew;

        // A null tags array becomes an empty ArrayList; otherwise Arrays.asList wraps the given
        // array, so the list has fixed size and shares that array.
        if (tags == null) {
            this.tags = new ArrayList<>();
        } else {
            this.tags = Arrays.asList(tags);
        }
    }

    @Override
    public long getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public String getPayload() {
        return payload;
    }

    public long getTime() {
        return time;
    }

    public boolean isNew() {
        return isNew;
    }

    public List<MessageTag> getTags() {
        return tags;
    }

    public String getGroup() {
        // A null or empty category is returned as it is; otherwise author and category are joined,
        // e.g. author "bot" and category "news" give "bot_news".
        return TextUtils.isEmpty(category) ? category : author + "_" + category;
    }
}
