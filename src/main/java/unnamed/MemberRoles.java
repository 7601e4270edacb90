/*
 * Maps a member role to the string resource of its title.
 */
package unnamed;

import net.syronix.mql5channels.R;

/** The titles of the member roles. */
public final class MemberRoles {
    private MemberRoles() {
    }

    public static int getTitle(ChatMember.MemberRole role) {
        switch (role) {
            case ADMIN: return R.string.info_role_admin;
            case MODERATOR: return R.string.info_role_editor;
            case WRITER: return R.string.info_role_commenter;
            // Any role not matched above gets the reader title; a null role throws
            // NullPointerException at the switch.
            default: return R.string.info_role_reader;
        }
    }
}
