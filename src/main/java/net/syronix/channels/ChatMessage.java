/*
 * Holds one chat message. The constructor copies ids, author, timestamp, payload and flag bits,
 * and turns the attachment and tag arrays into lists. equals and hashCode both use all nine
 * instance fields, so two messages built from the same values compare equal and hash alike.
 * isPending and isError each test one bit of flags. isFile and isImage ask each attachment instead
 * of reading the IS_FILE or IS_IMAGE bits.
 */
package net.syronix.channels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import unnamed.IdentifiedMessage;

public class ChatMessage implements IdentifiedMessage {
  public final int flags;
  public final String payload;
  public final List<MessageAttachment> attachments;
  public final List<MessageTag> tags;

  // Null attachment or tag arrays become empty lists
  public ChatMessage(long _mId, long _dlogId, long _localMid, long _userId, String _payload, long _stmp, int _flags, MessageAttachment[] _attachments, MessageTag[] _tags) {
    id = _mId;
    dialogId = _dlogId;
    sendingId = _localMid;
    author = _userId;
    time = _stmp;
    payload = _payload;
    flags = _flags;
    // A null array gets a new empty ArrayList. A non-null array is wrapped with Arrays.asList,
    // which is a fixed-size view backed by the caller's array.
    if (_attachments == null) this.attachments = new ArrayList<>();
    else this.attachments = Arrays.asList(_attachments);
    if (_tags == null) this.tags = new ArrayList<>();
    else this.tags = Arrays.asList(_tags);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null || getClass() != other.getClass()) return false;
    ChatMessage message = (ChatMessage) other;
    // List equality compares elements in order, so attachments and tags must match one by one, in
    // the same sequence.
    return id == message.id && dialogId == message.dialogId && sendingId == message.sendingId && author == message.author && time == message.time && flags == message.flags && Objects.equals(payload, message.payload) && Objects.equals(attachments, message.attachments) && Objects.equals(tags, message.tags);
  }

  public List<MessageAttachment> getAttachments() {
    return attachments;
  }

  @Override
  public long getId() {
    return id;
  }

  public List<MessageTag> getTags() {
    return tags;
  }

  public long getTime() {
    return time;
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, dialogId, sendingId, author, payload, time, flags, attachments, tags);
  }

  public final boolean isError() {
    // Example: flags 272 (NOT_SENT 256 | IS_PENDING 16) makes both isError and isPending true.
    return (flags & NOT_SENT) != 0;
  }

  public boolean isFile() {
    // The answer comes from the attachments, not from the IS_FILE flag bit. An empty attachment
    // list gives false.
    for (MessageAttachment attachment : attachments) {
      if (attachment.isFile()) return true;
    }
    return false;
  }

  public boolean isImage() {
    for (MessageAttachment attachment : attachments) {
      if (attachment.isImage()) return true;
    }
    return false;
  }

  public final boolean isPending() {
    return (flags & IS_PENDING) != 0;
  }

  @Override
  public String toString() {
    // Only the id is printed, so two messages that differ in payload or flags look the same here.
    return "ChatMessage{id=" + id + "}";
  }

  // ------------------------------ Fields ------------------------------
  public final long id;
  // Conversation owner
  public final long dialogId;
  // Local draft tracking
  public final long sendingId;
  // Creation timestamp
  public final long time;
  public final long author;
  // Bit flags
  public static final int IS_REMOVER = 1;
  public static final int IS_DELETED = 2;
  public static final int HAS_ATTACHMENT = 4;
  public static final int IS_FILE = 8;
  public static final int IS_PENDING = 16;
  public static final int IS_HIDDEN = 32;
  public static final int IS_SERVICE = 64;
  public static final int IS_IMAGE = 128;
  public static final int NOT_SENT = 256;
  public static final int OVERRIDE = 512;
  // MIME kinds
  public static final short MIME_NONE = 0;

  public static final short MIME_IMAGE = 1;
  public static final short MIME_VIDEO = 2;
  public static final short MIME_AUDIO = 3;
}
