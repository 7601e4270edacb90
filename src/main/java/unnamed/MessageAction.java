/*
 * An action item that also carries the id of the message it acts on.
 */
package unnamed;

/** An action on one message. */
public class MessageAction extends ActionItem {
    private final long messageId;

    public MessageAction(int actionId, int titleRes, long messageId) {
        super(actionId, titleRes);
        this.messageId = messageId;
    }

    public long getMessageId() {
        return messageId;
    }
}
