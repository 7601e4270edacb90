package unnamed;

import java.util.Objects;

/**
 * A request for the chat command queue. The type selects the engine call; flags carries its value
 * (mute state, role, access). Equal commands are queued once.
 */
public class ChatCommand {
    public int type;
    public long dialogId;
    public long userId;
    public String text;
    public int flags;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChatCommand other = (ChatCommand) o;
        return type == other.type && dialogId == other.dialogId && userId == other.userId && flags == other.flags && Objects.equals(text, other.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), type, dialogId, userId, text, flags);
    }
}
