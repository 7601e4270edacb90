package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The drafts of the chats, one per chat id, kept while the app runs. */
public class DraftCache {
    private final Map<Long, ChatDraft> drafts = new HashMap<>();

    public synchronized ChatDraft get(long chatId) {
        return drafts.get(chatId);
    }

    public synchronized void put(ChatDraft draft) {
        drafts.put(draft.getChatId(), draft);
    }

    public synchronized void remove(long chatId) {
        drafts.remove(chatId);
    }
}
