/*
 * Tests a group's member list against a ChatServer under Robolectric, signed in as a new user who
 * belongs to a four-member group. start() must run before members() or presenter(), since both
 * read the chat manager and group id it sets. The first test changes the user's role on the
 * server, waits for the chat manager to see it, then asks a fresh presenter which members may be
 * edited. The second test edits a loaded list, reads the presenter's pending members, commits
 * them, and checks the server's roles.
 */
package net.syronix.mql5channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import channels.ChatServer;
import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatUsersPresenter;
import net.syronix.mql5channels.ui.activities.MainActivity;
import unnamed.AuthTokenStorage;
import unnamed.ChatMember;
import unnamed.ChatUserRepository;

/** The rules of a chat's member list: who may edit whom, and the changes sent from the edited list. */
@RunWith(RobolectricTestRunner.class)
public class ChatMembersTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ChatServer server;
    /**
     * Server id of the signed-in user, assigned by addUser.
     */
    private long me;
    private long group;
    private ChatManager chat;

    @Before
    public void start() {
        server = ChatServer.get();
        me = server.addUser("nina_p", "Nina P", "nina@mail.example", "pw-hash").id;
        // Anna (1002) owns the group; Marta (1005) and Li (1004) write in it
        group = server.addChat(0, 2, "Desk Team", 1002, me, 1005, 1004);
        // The token is stored before the activity is built, so MainActivity starts signed in as
        // this user.
        new AuthTokenStorage(context).set(server.issueToken(me));
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup();
        chat = controller.get().getMql5Chat();
        // Later getDialogById(group) calls would return null until the chat manager has loaded the
        // group, so each test starts only after this wait.
        await("group", () -> chat.getDialogById(group) != null);
    }

    private List<ChatMember> members() {
        List<ChatMember> members = new ArrayList<>();
        // The list holds only what the callback added before loadChatUsers returned; the tests use
        // it as the group's full membership.
        new ChatUserRepository(chat).loadChatUsers(group, list -> members.addAll(list));
        return members;
    }

    private ChatMember member(List<ChatMember> members, long id) {
        for (ChatMember member : members) {
            if (member.id == id) {
                return member;
            }
        }
        // A missing member fails the test with its id rather than a later NullPointerException.
        throw new AssertionError("no member " + id);
    }

    private ChatUsersPresenter presenter() {
        // Each call builds a new presenter bound to the group; canEditUser reads the current role
        // from the chat manager.
        return new ChatUsersPresenter(chat, new ChatUserRepository(chat)).withChatId(group);
    }

    @Test
    public void moderatorsEditWritersButNotAdminsNorThemselves() {
        // Role value 3 is what the next wait accepts as moderator permission; 7 below is awaited
        // as admin and 1 as writer.
        server.setRole(group, me, 3);
        await("moderator", () -> chat.getDialogById(group).hasPermissionModerator());
        List<ChatMember> members = members();
        ChatUsersPresenter presenter = presenter();
        assertTrue(presenter.canEditUser(member(members, 1005)));
        assertFalse(presenter.canEditUser(member(members, 1002)));
        assertFalse(presenter.canEditUser(member(members, me)));

        server.setRole(group, me, 7);
        await("admin", () -> chat.getDialogById(group).hasPermissionAdmin());
        // The member list loaded as moderator is reused, so only the user's own role has changed:
        // as admin, the owner 1002 becomes editable.
        assertTrue(presenter.canEditUser(member(members, 1002)));

        server.setRole(group, me, 1);
        await("writer", () -> !chat.getDialogById(group).hasPermissionModerator());
        // With role 1 and no moderator permission, even the writer 1005 is no longer editable.
        assertFalse(presenter.canEditUser(member(members, 1005)));
    }

    @Test
    public void committedListRemovesAndInvitesTheDifference() {
        server.setRole(group, me, 7);
        await("admin", () -> chat.getDialogById(group).hasPermissionAdmin());
        List<ChatMember> members = members();
        ChatUsersPresenter presenter = presenter().withUsers(members);
        presenter.removeUser(member(members, 1005));
        // User 1003 is not in the group; the new entry gets writer rights and member status.
        ChatMember tom = new ChatMember(chat.getUserById(1003), ChatMember.MemberRole.WRITER.rights, ChatMember.STATUS_MEMBER);
        presenter.addUser(tom);

        List<Long> pending = new ArrayList<>();
        for (Object member : presenter.getPendingChanges()) {
            pending.add(((ChatMember) member).id);
        }
        // The server list 1002, me, 1005, 1004 minus the removed 1005, with the added 1003 last,
        // gives 1002, me, 1004, 1003.
        assertEquals(List.of(1002L, me, 1004L, 1003L), pending);

        presenter.commitChanges();
        // Commit removes 1005 from the server (role null) and invites 1003 with role 1.
        await("removed and invited", () -> server.role(group, 1005) == null && Integer.valueOf(1).equals(server.role(group, 1003)));
        // Members kept unchanged in the list keep their role.
        assertEquals(Integer.valueOf(1), server.role(group, 1004));
    }
}
