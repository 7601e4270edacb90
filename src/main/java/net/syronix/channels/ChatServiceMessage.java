package net.syronix.channels;

/**
 * A message the chat server writes itself (a member joined, the chat was renamed, ...); the sub-type
 * says which, 252 being an empty row.
 */
public class ChatServiceMessage extends ChatMessage {
  private final int subType;

  public ChatServiceMessage(long id, long dialogId, long userId, String payload, long time, int subType) {
    super(id, dialogId, 0, userId, payload, time, 0, null, null);
    this.subType = subType;
  }

  public int getSubType() {
    return subType;
  }
}
