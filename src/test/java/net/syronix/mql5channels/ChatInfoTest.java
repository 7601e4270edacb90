/*
 * Opens a chat's info panel inside the chat screen of a signed-in account and checks the results
 * on the ChatServer. It covers the member list, a role change, the members picker and the channel
 * editor. Each test first seeds the account and a group with member 1005, gives the account role 7
 * and sets the can_manage preference, all before the activity starts. openInfo navigates from the
 * chat list to the chat screen and clicks the header's info action. The panels are child fragments
 * of the chat screen, found by child, and list rows are found by row, which scrolls each position
 * into view.
 */
package net.syronix.mql5channels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;


import channels.ChatServer;
import net.syronix.channels.ChatMessagesFragment;
import net.syronix.mql5channels.ui.activities.MainActivity;
import unnamed.AuthTokenStorage;
import unnamed.ChannelEditFragment;
import unnamed.ChatInfoFragment;
import unnamed.ChatMembersDialog;

/** The chat info that the chat screen shows to an account that manages its chats, with its member picker and editor. */
@RunWith(RobolectricTestRunner.class)
public class ChatInfoTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set in addChat before each test, and read by both the helpers and the asserts.
     */
    private ChatServer server;
    private long me;
    private long group;

    @Before
    public void addChat() {
        server = ChatServer.get();
        me = server.addUser("nina_p", "Nina P", "nina@mail.example", "pw-hash").id;
        // The second argument 2 is the type that ChatListTest lists under the groups tab. The
        // account and user 1005 are the two members.
        group = server.addChat(0, 2, "Desk Team", me, 1005);
        // Role 7 is given to the account on this chat.
        server.setRole(group, me, 7);
        // commit writes synchronously, so the preference is on disk before the activity built
        // later reads it.
        context.getSharedPreferences("chat", Context.MODE_PRIVATE).edit().putBoolean("can_manage", true).commit();
    }

    /** Starts signed in, opens the group's screen and its info from the header's info action. */
    private ChatInfoFragment openInfo() {
        return openInfo(group);
    }

    private ChatInfoFragment openInfo(long chatId) {
        // A fresh token for the account on every open, so tests that open different chats each
        // start signed in.
        new AuthTokenStorage(context).set(server.issueToken(me));
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup();
        NavController nav = Navigation.findNavController(controller.get(), R.id.content);
        // Waits for both the chat list destination and the engine knowing the chat. Navigating
        // earlier would open a chat screen with no dialog to show.
        await("chat list", () -> nav.getCurrentDestination() != null && nav.getCurrentDestination().getId() == R.id.nav_chats
                && controller.get().getMql5Chat().getDialogById(chatId) != null);
        Bundle args = new Bundle();
        // The chat screen takes the chat's id under the chat_id argument.
        args.putLong("chat_id", chatId);
        nav.navigate(R.id.nav_chat_messages, args);
        // A shown fragment is not enough: its private actionMenu field must also be set before the
        // header inside it can be reached.
        await("chat screen", () -> chatScreen() != null && ReflectionHelpers.getField(chatScreen(), "actionMenu") != null);
        // Both fields are read by reflection: actionMenu from the screen, then header from that
        // menu.
        View header = ReflectionHelpers.getField(ReflectionHelpers.getField(chatScreen(), "actionMenu"), "header");
        header.findViewById(R.id.header_info).performClick();
        // Waits until the info panel has a view and its list shows the other member's row, which
        // means the members have loaded.
        await("chat info", () -> child(chatScreen(), ChatInfoFragment.class) != null
                && row(child(chatScreen(), ChatInfoFragment.class).requireView(), "Marta Silva") != null);
        return child(chatScreen(), ChatInfoFragment.class);
    }

    private ChatMessagesFragment chatScreen() {
        // The NavHostFragment in R.id.content holds screens as children, and its primary
        // navigation fragment is the one on top. The method returns null while any other screen is
        // shown.
        Fragment host = controller.get().getSupportFragmentManager().findFragmentById(R.id.content);
        Fragment shown = host == null ? null : host.getChildFragmentManager().getPrimaryNavigationFragment();
        return shown instanceof ChatMessagesFragment ? (ChatMessagesFragment) shown : null;
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            // Fragments without a view are skipped, so a panel that is added but not yet created
            // counts as absent.
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The row of the list in root whose first text starts with the text, scrolled into view. */
    private static View row(View root, String text) {
        // The info panel's list is R.id.list and the picker's is R.id.members_users_list. Each has
        // its own name view, picked on the next line.
        RecyclerView list = root.findViewById(R.id.list) != null ? root.findViewById(R.id.list) : root.findViewById(R.id.members_users_list);
        int nameId = list.getId() == R.id.list ? R.id.member_name : R.id.members_user_name;
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // RecyclerView binds only the rows in view. Scrolling to each position and idling the
            // main looper lays that row out, so findViewHolderForAdapterPosition can return it.
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // A prefix match, so a short search text still finds a row whose name goes on further.
            if (holder != null && ((TextView) holder.itemView.findViewById(nameId)).getText().toString().startsWith(text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    @Test
    public void infoListsMembersAndChangesARoleOnTheServer() {
        ChatInfoFragment info = openInfo();
        assertEquals("Desk Team", ((TextView) info.requireView().findViewById(R.id.info_title)).getText().toString());
        // The header counts both members of the seeded group.
        assertEquals("2 members", ((TextView) info.requireView().findViewById(R.id.info_members_count)).getText().toString());
        row(info.requireView(), "Marta Silva").performClick();
        // the role menu: administrator, editor, commenter, reader, remove
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Index 1 is the second menu entry, and the server must then hold role 3 for user 1005 in
        // the group.
        await("editor on the server", () -> Integer.valueOf(3).equals(server.role(group, 1005)));
    }

    @Test
    public void membersDialogAddsAndRemovesTheDifference() {
        ChatInfoFragment info = openInfo();
        // the readers' header opens the picker of that role, with the chat's members loaded
        row(info.requireView(), "Reader").performClick();
        // Waits until the picker has a view and its count text is filled, which shows the chat's
        // members have loaded into it.
        await("picker", () -> child(chatScreen(), ChatMembersDialog.class) != null && ((TextView) child(chatScreen(),
                ChatMembersDialog.class).requireView().findViewById(R.id.members_users_count)).length() > 0);
        View picker = child(chatScreen(), ChatMembersDialog.class).requireView();
        ((EditText) picker.findViewById(R.id.members_search_edit)).setText("Marta");
        // Typing into the search field filters the picker, so the wait lets the filtered rows
        // appear before one is looked up.
        await("Marta found", () -> row(picker, "Marta Silva") != null);
        // Marta is a member: unchecking her removes her
        ((CheckBox) row(picker, "Marta Silva").findViewById(R.id.members_user_checkbox)).performClick();
        ((EditText) picker.findViewById(R.id.members_search_edit)).setText("Tom");
        // The second search finds a user who is not a member. The final wait identifies that user
        // on the server as 1003.
        await("Tom found", () -> row(picker, "Tom") != null);
        ((CheckBox) row(picker, "Tom").findViewById(R.id.members_user_checkbox)).performClick();
        // The invite button applies both changes at once: the unchecked member is removed and the
        // checked non-member added.
        picker.findViewById(R.id.members_invite_button).performClick();
        // server.role returns null once user 1005 is no longer in the group.
        await("removed and added", () -> server.role(group, 1005) == null && server.isMember(group, 1003));
    }

    @Test
    public void channelEditSavesTheName() {
        ChatInfoFragment info = openInfo();
        // In this panel, info_invite_button opens the channel editor.
        info.requireView().findViewById(R.id.info_invite_button).performClick();
        await("editor", () -> child(chatScreen(), ChannelEditFragment.class) != null);
        View editor = child(chatScreen(), ChannelEditFragment.class).requireView();
        ((EditText) editor.findViewById(R.id.edit_title_edit)).setText("Desk Crew");
        ((EditText) editor.findViewById(R.id.edit_description_edit)).setText("Who is on duty");
        editor.findViewById(R.id.edit_save).performClick();
        // The save succeeded only if the server now holds the new name.
        await("saved on the server", () -> "Desk Crew".equals(server.chatName(group)));
    }

    @Test
    public void channelEditRefusesAnEmptyNameAndAWrongInviteLink() {
        // A second chat of type 3, listed as a channel in ChatListTest, with the same two members
        // and the same role for the account.
        long channel = server.addChat(0, 3, "Desk News", me, 1005);
        server.setRole(channel, me, 7);
        ChatInfoFragment info = openInfo(channel);
        info.requireView().findViewById(R.id.info_invite_button).performClick();
        await("editor", () -> child(chatScreen(), ChannelEditFragment.class) != null);
        View editor = child(chatScreen(), ChannelEditFragment.class).requireView();
        EditText title = editor.findViewById(R.id.edit_title_edit);
        title.setText("");
        editor.findViewById(R.id.edit_save).performClick();
        // An empty title must set an error on the title field.
        await("name error", () -> title.getError() != null);

        title.setText("Desk Wire");
        ((androidx.appcompat.widget.SwitchCompat) editor.findViewById(R.id.edit_public_switch)).setChecked(true);
        EditText link = editor.findViewById(R.id.edit_invite_link_edit);
        // The chat is now public and the title valid, so the only change left to refuse is this
        // link, which starts with a digit.
        link.setText("1desk");
        editor.findViewById(R.id.edit_save).performClick();
        await("link error", () -> link.getError() != null);
        // Neither refused save reached the server: the chat still has the name addChat gave it.
        assertEquals("Desk News", server.chatName(channel));
    }
}
