package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.syronix.channels.ChatMessage;
import net.syronix.channels.ChatUser;
import net.syronix.channels.EnrichMessageTag;
import net.syronix.channels.MessageAttachment;
import net.syronix.channels.MessageTag;
import net.syronix.mql5channels.R;

/**
 * A chat message as the chat screen shows it: the engine's message with its author, whether it
 * is the user's own, and the message it quotes.
 */
public class ChatMessageRow {
    private final ChatMessage message;
    private final ChatUser user;
    private final boolean own;
    private final ChatMessageRow replyTo;
    private final Bitmap previewImage;

    public ChatMessageRow(ChatMessage message, ChatUser user, boolean own, ChatMessageRow replyTo, Bitmap previewImage) {
        this.previewImage = previewImage;
        this.message = message;
        this.user = user;
        this.own = own;
        this.replyTo = replyTo;
    }

    public ChatMessage getMessage() {
        return message;
    }

    public long getId() {
        return message.id;
    }

    /** The server's id of a sent message, 0 while it is pending. */
    public long getServerId() {
        return message.isPending() ? 0L : message.id;
    }

    public int getFlags() {
        return message.flags;
    }

    public long getTime() {
        return message.time;
    }

    public long getAuthorId() {
        return message.author;
    }

    public ChatUser getUser() {
        return user;
    }

    public boolean isOwn() {
        return own;
    }

    public ChatMessageRow getReplyTo() {
        return replyTo;
    }

    /** A service line (a member joined, a chat was renamed ...) with no author row. */
    public boolean isTextOnly() {
        return (message.flags & ChatMessage.IS_SERVICE) != 0;
    }

    /** The row's heading: the author's name, or the whole text of a service line. */
    public String getText() {
        if (isTextOnly()) {
            return message.payload;
        }
        return user == null ? "" : (user.name == null || user.name.isEmpty() ? user.login : user.name);
    }

    /** The message's text. */
    public CharSequence getTextStyle() {
        return message.payload;
    }

    public int[] getNameColors() {
        return ChatUser.generateAvatar(user == null ? null : user.login);
    }

    /** The images of the message, shown as pictures. */
    public List<MessageAttachment> getAttachments() {
        return filter(true);
    }

    /** The files of the message, with their download state. */
    public List<MessageAttachment> getLinks() {
        return filter(false);
    }

    private List<MessageAttachment> filter(boolean images) {
        List<MessageAttachment> list = new ArrayList<>();
        if (message.getAttachments() != null) {
            for (MessageAttachment attachment : message.getAttachments()) {
                if (attachment.isMimeImage() == images) {
                    list.add(attachment);
                }
            }
        }
        return list;
    }

    public EnrichMessageTag getEnrichTag() {
        if (message.getTags() != null) {
            for (MessageTag tag : message.getTags()) {
                if (tag instanceof EnrichMessageTag) {
                    return (EnrichMessageTag) tag;
                }
            }
        }
        return null;
    }

    /** The link preview's picture, once decoded. */
    public Bitmap getPreviewImage() {
        return previewImage;
    }

    /** Own messages only: pending, failed or sent. */
    public Integer getSendStatusIcon() {
        if (!own) {
            return null;
        }
        if (message.isError()) {
            return R.drawable.ic_message_error;
        }
        return message.isPending() ? R.drawable.ic_message_pending : R.drawable.ic_message_sent;
    }

    public int getSendStatusColor() {
        return message.isError() ? R.color.danger : R.color.message_status;
    }

    /** Own sent messages that someone has read. */
    public Integer getSeenStatusIcon() {
        return own && !message.isPending() && (message.flags & ChatMessage.OVERRIDE) != 0 ? R.drawable.ic_message_read : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatMessageRow)) return false;
        ChatMessageRow other = (ChatMessageRow) o;
        return own == other.own && Objects.equals(message, other.message) && Objects.equals(user, other.user)
                && Objects.equals(replyTo, other.replyTo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(message, user, own);
    }
}
