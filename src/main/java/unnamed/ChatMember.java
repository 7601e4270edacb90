package unnamed;

import net.syronix.channels.ChatUser;

/**
 * A user as a chat's member list shows it: the member's permission bits and whether the member can
 * be added or removed (status 2) or is the signed-in user (status 1).
 */
public class ChatMember extends ChatUser {
    public static final int STATUS_SELF = 1;
    public static final int STATUS_MEMBER = 2;

    /** The roles of a chat's members, with their permission bits. */
    public enum MemberRole {
        ADMIN(7), MODERATOR(3), WRITER(1), READER(0);

        public final int rights;

        MemberRole(int rights) {
            this.rights = rights;
        }

        public static MemberRole of(int rights) {
            for (MemberRole role : values()) {
                if (role.rights == rights) {
                    return role;
                }
            }
            return READER;
        }
    }

    private final int rights;
    private final int status;

    public ChatMember(ChatUser user, int rights, int status) {
        super(user.id, user.login, user.name, user.avatar, user.flags);
        this.rights = rights;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public int[] getRights() {
        return new int[] {rights};
    }

    public MemberRole getRole() {
        return MemberRole.of(rights);
    }
}
