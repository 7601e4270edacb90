/*
 * Immutable dialog-list entry holding a title, group, category and last message, exposed through
 * getters.
 */
package net.syronix.channels;

/*
    Dialogs List
  */
public class PushDialogItem implements DialogItem {
    /**
     * All four fields are final and set once by the constructor; none is checked for null.
     */
    private final String title;
    private final String group;
    private final String category;
    private final LastMessage lastMessage;

    public PushDialogItem(String title, String group, String category, LastMessage lastMessage) {
        this.title = title;
        this.group = group;
        this.category = category;
        this.lastMessage = lastMessage;
    }

    public LastMessage getLastMessage() {
        return lastMessage;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getGroup() {
        return group;
    }

    public String getCategory() {
        return category;
    }
}
