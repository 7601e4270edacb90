package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What the user has begun to write in one chat: the text, the attachments and the message replied
 * to.
 */
public class ChatDraft {
    private final Long chatId;
    private String text;
    private final List<ChatAttachment> attachments;
    private Message2 replyMessage;

    public ChatDraft(Long chatId, String text, List<ChatAttachment> attachments) {
        this.chatId = chatId;
        this.text = text;
        this.attachments = attachments == null ? new ArrayList<>() : new ArrayList<>(attachments);
    }

    public Long getChatId() {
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

    public Message2 getReplyMessage() {
        return replyMessage;
    }

    public void setReplyMessage(Message2 replyMessage) {
        this.replyMessage = replyMessage;
    }
}
