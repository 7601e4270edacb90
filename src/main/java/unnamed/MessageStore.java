package unnamed;

import java.util.List;
import java.util.function.Consumer;

/**
 * The messages of the chats for the pages of a chat screen; lists run from the newest message to
 * the oldest.
 */
public interface MessageStore {
    /** The newest messages the engine holds already, at most count. */
    List loadCached(long chatId, int count);

    /** The newest page. */
    List loadLatest(long chatId);

    /** A page of messages older than endId (the newest page when endId is not a message id). */
    void fetch(long chatId, long endId, Consumer<Object> callback);

    /** Messages newer than id, at most count. */
    void fetchBefore(long chatId, long id, int count, Consumer<Object> callback);
}
