package unnamed;

import java.util.ArrayList;
import java.util.List;

/** What the user has begun to write in one chat: text, attachments and the message replied to. */
public class ChatDraft {
    private final long chatId;
    private String text;
    private final List<ChatAttachment> attachments;
    private ChatMessageRow replyMessage;

    public ChatDraft(long chatId, String text, List<ChatAttachment> attachments) {
        this.chatId = chatId;
        this.text = text;
        this.attachments = attachments == null ? new ArrayList<>() : new ArrayList<>(attachments);
    }

    public long getChatId() {
        return chatId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<ChatAttachment> getAttachments() {
        return attachments;
    }

    public ChatMessageRow getReplyMessage() {
        return replyMessage;
    }

    public void setReplyMessage(ChatMessageRow replyMessage) {
        this.replyMessage = replyMessage;
    }
}
