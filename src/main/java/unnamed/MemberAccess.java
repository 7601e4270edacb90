package unnamed;

/**
 * The access a member is invited to a chat with.
 */
public final class MemberAccess {
    private MemberAccess() {
    }

    /** The member's permission bits. */
    public static int flagsOf(ChatMember member) {
        return member.getRights()[0];
    }
}
