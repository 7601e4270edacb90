package unnamed;

/**
 * Asks the chat server for the chats that match a search text; the answer is published for the
 * list that asked (listId).
 */
public class MessagesSearchRequest extends ChatCommand {
    private final int listId;

    public MessagesSearchRequest(String filter, int listId) {
        this.text = filter;
        this.listId = listId;
    }

    public String getFilter() {
        return text;
    }

    public int getListId() {
        return listId;
    }
}
