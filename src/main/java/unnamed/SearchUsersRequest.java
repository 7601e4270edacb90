package unnamed;

/**
 * Searches the chat server's users by login or name; the callback gets the List of ChatUser on
 * the main thread. The query is the command's text, so equal queries are queued once.
 */
public class SearchUsersRequest extends ChatCommand {
    private final ImageLoadCallback callback;

    public SearchUsersRequest(String query, ImageLoadCallback callback) {
        this.text = query;
        this.callback = callback;
    }

    public String getQuery() {
        return text;
    }

    public ImageLoadCallback getCallback() {
        return callback;
    }
}
