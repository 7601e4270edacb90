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
    public static final long FLAG_MUTED = 8;
    /** Published in the chat catalogue: closed to changes but for the mute switch. */
    public static final long FLAG_CLOSED = 16;
    /** A public chat the user is not a member of, offered to subscribe to. */
    public static final long FLAG_PRE_SUBSCRIBE = 64;
    public static final long FLAG_VERIFIED = 256;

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
    /** Id of the user who made the chat. */
    public long author;
    /** Time of the last message (ms). */
    public long time;
    /** Id of the last message the user has read. */
    public long lastAccess;
    /** Id of the last message the other members have seen. */
    public long lastSeen;
    /** The last message: id, text, author, ChatMessage flags, type (0 text) and mime type. */
    public long titleMessageId;
    public String titleMessage;
    public long titleUser;
    public int titleMessageFlags;
    public short titleType;
    public int titleMime;

    public ChatDialog() {
    }

    public ChatDialog(String name, String titleMessage, long titleMessageId, long titleUser, int titleMessageFlags,
                      short titleType, int titleMime, byte[] avatarHash, String avatar, String description, String links,
                      String inviteLink, long id, long author, long lastAccess, long time, short type, long flags,
                      int unreadCount, int permissions, int totalUsers, long lastMessageId, int language) {
        // lastMessageId is the title message's id again
        this.name = name;
        this.titleMessage = titleMessage;
        this.titleMessageId = titleMessageId;
        this.titleUser = titleUser;
        this.titleMessageFlags = titleMessageFlags;
        this.titleType = titleType;
        this.titleMime = titleMime;
        this.avatarHash = avatarHash;
        this.avatar = avatar;
        this.description = description;
        this.links = links;
        this.inviteLink = inviteLink;
        this.id = id;
        this.author = author;
        this.lastAccess = lastAccess;
        this.time = time;
        this.type = type;
        this.flags = flags;
        this.unreadCount = unreadCount;
        this.permissions = permissions;
        this.totalUsers = totalUsers;
        this.language = language;
    }

    public boolean isPrivate() {
        return type == 1;
    }

    public boolean isGroup() {
        return type == 2;
    }

    public boolean isChannel() {
        return type == 3;
    }

    public boolean isMuted() {
        return (flags & FLAG_MUTED) != 0;
    }

    public boolean isPreSubscribe() {
        return (flags & FLAG_PRE_SUBSCRIBE) != 0;
    }

    public boolean isVerified() {
        return (flags & FLAG_VERIFIED) != 0;
    }

    /** A chat the user is not a member of (no rights in it). */
    public boolean isHidden() {
        return permissions == 0;
    }

    public boolean hasPermissionModerator() {
        return (permissions & ChatUser.CHAT_PERMISSION_FLAG_MODERATE) != 0;
    }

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

    public boolean hasPermissionAdmin() {
        return (permissions & ChatUser.CHAT_PERMISSION_FLAG_ADMIN) != 0;
    }

    public boolean isClosed() {
        return (flags & FLAG_CLOSED) != 0;
    }

    public boolean isDescriptionEnable() {
        return type != 1;
    }

    public boolean isLinksEnable() {
        return type != 1;
    }

    public boolean canInviteUser() {
        return hasPermissionModerator();
    }
}
