package net.syronix.channels;

/**
 * A chat (private chat, group or channel) as the engine reports it.
 */
public class ChatDialog {
    /**
     * Bits of flags.
     */
    public static final long FLAG_PUBLIC = 1;
    public static final long FLAG_LIMITED = 2;
    public static final long FLAG_SYSTEM = 4;

    public long id;
    public short type;
    public long flags;
    /**
     * ChatUser.CHAT_PERMISSION_FLAG_* bits of the current user; 0 when not a member.
     */
    public int permissions;
    public String name;
    public String description;
    public String links;
    public String inviteLink;
    public String avatar;
    public byte[] avatarHash;
    public int unreadCount;
    public int totalUsers;
    public int language;

    public boolean hasPermissionWriter() {
        return (permissions & ChatUser.CHAT_PERMISSION_FLAG_WRITE) != 0;
    }

    /**
     * The chat with the service's own system user.
     */
    public boolean isMql5SystemUser() {
        return (flags & FLAG_SYSTEM) != 0;
    }

    public boolean isPublic() {
        return (flags & FLAG_PUBLIC) != 0;
    }

    public boolean isLimited() {
        return (flags & FLAG_LIMITED) != 0;
    }
}
