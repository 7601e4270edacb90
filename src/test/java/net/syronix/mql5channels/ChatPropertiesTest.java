/*
 * Tests the chat properties screen and the banned-users screen by driving MainActivity under
 * Robolectric against a ChatServer. Each test creates its chats first, then calls start() to sign
 * in and build the activity, so the activity loads those chats. open() goes from the chat screen
 * to the properties screen through the toolbar button. The helpers find views by id in the
 * activity, member rows by their visible name, overflow items by title, and the latest dialog
 * through Robolectric shadows. The tests then check the effect twice: in the server's state and in
 * what the screens show.
 */
package net.syronix.mql5channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import channels.ChatServer;
import net.syronix.channels.DialogListAdapter;
import net.syronix.channels.DiffableItem;
import net.syronix.channels.TextInput;
import net.syronix.mql5channels.ui.activities.MainActivity;
import unnamed.AuthTokenStorage;

/** The properties of a chat the user manages, and the banned users, on the engine replacement's chats. */
@RunWith(RobolectricTestRunner.class)
public class ChatPropertiesTest extends AppTest {
    /**
     * Application context, shared by the token storage and file helpers.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ChatServer server;
    private long me;

    @Before
    public void addMe() {
        server = ChatServer.get();
        // Runs before each test, so every chat a test adds can include this user; the activity is
        // built later by start().
        me = server.addUser("nina_p", "Nina P", "nina@mail.example", "pw-hash").id;
    }

    private void start() {
        // The token must be stored before the activity is built, so the app opens signed in at the
        // chat list.
        new AuthTokenStorage(context).set(server.issueToken(me));
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup();
        await("chat list", () -> current() == R.id.nav_chats);
    }

    /** Shows the groups tab of the chat list. */
    private void groups() {
        ((BottomNavigationView) controller.get().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.groups);
        // The groups tab counts as shown once its list holds at least one chat title.
        await("groups", () -> titles().size() > 0);
    }

    /** Opens the chat's screen, then its properties from the chat icon of the screen's toolbar. */
    private void open(long chatId) {
        Bundle args = new Bundle();
        args.putLong("chat_id", chatId);
        nav().navigate(R.id.nav_chat_messages, args);
        // The toolbar's right button is the chat icon; the test waits until it is both attached
        // and visible before clicking it.
        await("chat icon", () -> current() == R.id.nav_chat_messages && view(R.id.right_button) != null
                && view(R.id.right_button).getVisibility() == View.VISIBLE);
        view(R.id.right_button).performClick();
        // More than one item is awaited, so at least one row after the first item is present
        // before a test looks for members.
        await("properties", () -> current() == R.id.chat_properties_fragment && members() != null
                && members().getAdapter() != null && members().getAdapter().getItemCount() > 1);
    }

    /**
     * Null while the properties screen is not shown.
     */
    private RecyclerView members() {
        return controller.get().findViewById(R.id.members_list);
    }

    private <T extends View> T view(int id) {
        return controller.get().findViewById(id);
    }

    /** Clicks the member's row of the properties list. */
    private void tapMember(String name) {
        // Waits for the row first, since the member list may still be loading or laying out.
        await("member " + name, () -> row(name) != null);
        row(name).performClick();
    }

    private View row(String name) {
        RecyclerView list = members();
        // the members follow the settings form, below the screen's fold
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.member_name);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Null when no laid-out row shows this name; tapMember keeps waiting on that.
        return null;
    }

    /** Picks the item of the toolbar's overflow popup. */
    private void menu(String title) {
        // The popup's content view is taken as a ViewGroup whose children are all TextViews, one
        // for each item.
        View anchor = view(R.id.chatMenuAnchor);
        anchor.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) popup.getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (title.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        // A title that is not in the popup fails the test with that title.
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Clicks the positive button of the most recent dialog, which must be an appcompat
     * AlertDialog.
     */
    private void confirm() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void renameIsSavedOnTheServerAndShownInTheList() {
        // The user comes first, so the user owns the group and sees the editable form.
        long group = server.addChat(0, 2, "Desk Team", me, 1005);
        start();
        groups();
        open(group);
        TextInput name = view(R.id.name_input);
        assertEquals("Desk Team", name.getText().toString());
        name.setText("Desk Crew");
        View save = view(R.id.save_button);
        // The save button is shown for the owner.
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        await("renamed on the server", () -> "Desk Crew".equals(server.chatName(group)));
        // After saving, the properties screen returns to the chat screen; one back press then
        // reaches the list.
        await("back to the chat", () -> current() == R.id.nav_chat_messages);
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        await("back to the list", () -> current() == R.id.nav_chats);
        // The list must hold exactly the renamed chat, not the old title beside it.
        await("new name in the list", () -> titles().equals(List.of("Desk Crew")));
    }

    /** The titles of the chats the list shows. */
    private List<String> titles() {
        // Empty while the dialogs list is absent or has a different adapter; only chat items
        // count, other list items are skipped.
        List<String> titles = new ArrayList<>();
        RecyclerView list = view(R.id.dialogs_list);
        if (list != null && list.getAdapter() instanceof DialogListAdapter) {
            for (Object item : ((DialogListAdapter) list.getAdapter()).getItems()) {
                if (item instanceof DiffableItem.ChatDialogItem) {
                    titles.add(((DiffableItem.ChatDialogItem) item).getTitle());
                }
            }
        }
        return titles;
    }

    @Test
    public void roleOfAMemberChangesOnTheServer() {
        long group = server.addChat(0, 2, "Desk Team", me, 1005);
        start();
        open(group);
        // Marta Silva is member 1005 of the group.
        tapMember("Marta Silva");
        AlertDialog roles = ShadowAlertDialog.getLatestAlertDialog();
        // rows: owner, admin, moderator, member, profile
        shadowOf(roles).clickOnItem(1);
        // The admin row at index 1 is awaited as role 3 on the server, and the row then labels
        // Marta as Administrator.
        await("admin on the server", () -> Integer.valueOf(3).equals(server.role(group, 1005)));
        await("role in the list", () -> "Administrator".equals(((TextView) row("Marta Silva").findViewById(R.id.member_role)).getText().toString()));
    }

    @Test
    public void invitedUserBecomesMember() {
        long group = server.addChat(0, 2, "Desk Team", me, 1005);
        start();
        open(group);
        // The invite button is visible to the chat's owner.
        assertEquals(View.VISIBLE, view(R.id.invite_button).getVisibility());
        view(R.id.invite_button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText query = popup.getContentView().findViewById(R.id.searchView).findViewById(android.R.id.edit);
        // SearchView's own input
        if (query == null) {
            // If the SearchView has no view with android.R.id.edit, the first EditText in the
            // popup's view tree is used instead.
            query = firstEditText(popup.getContentView());
        }
        query.setText("tom_b");
        android.widget.ListView found = popup.getContentView().findViewById(R.id.chatSearchList);
        // Searching by the login tom_b must leave exactly one result.
        await("search result", () -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        await("member on the server", () -> server.role(group, 1003) != null);
        // Waiting for Tom Baker's row checks that the properties list now shows the new member.
        tapMember("Tom Baker");
    }

    /**
     * Depth-first search from the view down; returns the first EditText in child order, or null
     * when none exists.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void banThenUnbanThroughTheBannedUsers() {
        // A chat of type 1 with no name, holding only the user and Tom (1003); the block and
        // profile tests treat it as a one-to-one chat.
        long dialog = server.addChat(0, 1, null, me, 1003);
        // the last message is the user's own: Block still names the other member
        server.postText(dialog, me, "Hi");
        start();
        open(dialog);
        menu("Block user");
        TextView question = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The confirmation names the other member, Tom Baker, not the user.
        assertEquals("Block Tom Baker?", question.getText().toString());
        confirm();
        // The server records that the user bans 1003.
        await("banned on the server", () -> server.bans(me, 1003));

        nav().navigate(R.id.nav_banned_users);
        // The banned-users screen lists exactly one row.
        await("banned user listed", () -> view(R.id.users_list) != null && ((RecyclerView) view(R.id.users_list)).getChildCount() == 1);
        // signed in: no log-in prompt over the list
        PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertFalse(latest != null && latest.isShowing());
        RecyclerView banned = view(R.id.users_list);
        assertEquals("Tom Baker", ((TextView) banned.getChildAt(0).findViewById(R.id.user_name)).getText().toString());
        // Tapping the banned user's row asks to unban, and confirm() accepts.
        banned.getChildAt(0).performClick();
        confirm();
        await("unbanned on the server", () -> !server.bans(me, 1003));
        // The empty view appears once the last banned user is gone.
        await("list empty", () -> view(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void userProfileOfAPrivateChatStaysWhenTheWindowIsRecreated() {
        long dialog = server.addChat(0, 1, null, me, 1003);
        start();
        open(dialog);
        menu("User profile");
        await("profile", () -> profileLogin() != null);
        // The profile dialog's message shows the other member's login.
        assertEquals("@tom_b", profileLogin());
        // The dialog shown before recreation is kept, so the wait requires a new dialog built by
        // the recreated activity.
        Dialog before = ShadowDialog.getLatestDialog();
        controller.recreate();
        await("profile again", () -> ShadowDialog.getLatestDialog() != before && profileLogin() != null);
        assertEquals("@tom_b", profileLogin());
    }

    /**
     * Null when no dialog was shown or the latest has no message view.
     */
    private static String profileLogin() {
        Dialog latest = ShadowDialog.getLatestDialog();
        TextView login = latest == null ? null : latest.findViewById(android.R.id.message);
        return login == null ? null : login.getText().toString();
    }

    @Test
    public void leftChatLeavesTheList() {
        // Another member owns this group and the user only writes in it; the second chat, owned by
        // the user, must stay in the list.
        long group = server.addChat(0, 2, "Desk Team", 1005, me);
        server.addChat(0, 2, "Desk Crew", me, 1005);
        start();
        groups();
        open(group);
        menu("Leave chat");
        // Leaving removes the user's role on the server.
        await("left on the server", () -> server.role(group, me) == null);
        await("back to the list", () -> current() == R.id.nav_chats);
        // the list of all chats
        await("chat gone from the list", () -> titles().contains("Desk Crew") && !titles().contains("Desk Team"));
    }

    @Test
    public void onlyAdminsEditTheChatAndAnEmptyNameIsNotSaved() {
        long mine = server.addChat(0, 2, "Desk Team", me, 1005);
        long theirs = server.addChat(0, 2, "Lounge", 1005, me);
        start();
        open(theirs);
        // a writer reads the name and may only mute
        assertEquals(View.GONE, view(R.id.name_input).getVisibility());
        assertEquals("Lounge", ((TextView) view(R.id.name_text)).getText().toString());
        // The mute box can be toggled and saved even without rights to edit the name.
        view(R.id.muted_check).performClick();
        view(R.id.save_button).performClick();
        // Muting is read back from the app's chat manager, not from the server.
        await("muted", () -> controller.get().getMql5Chat().getDialogById(theirs).isMuted());

        // Two back presses leave properties and then the chat screen.
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        await("list", () -> current() == R.id.nav_chats);
        open(mine);
        ((TextInput) view(R.id.name_input)).setText("  ");
        // A name of spaces only keeps save disabled; any non-blank text enables it.
        assertFalse(view(R.id.save_button).isEnabled());
        ((TextInput) view(R.id.name_input)).setText("Desk");
        assertTrue(view(R.id.save_button).isEnabled());
    }

    @Test
    public void publishedChatIsClosedToChangesUntilUnpublished() {
        long group = server.addChat(0, 2, "Desk Team", me, 1005);
        start();
        open(group);
        menu("Publish");
        // Publishing marks the chat closed in the app's chat manager and returns to the chat
        // screen.
        await("published", () -> controller.get().getMql5Chat().getDialogById(group).isClosed());
        await("back to the chat", () -> current() == R.id.nav_chat_messages);
        view(R.id.right_button).performClick();
        await("properties", () -> current() == R.id.chat_properties_fragment && view(R.id.name_input) != null);
        // While published, the name field stays hidden even for the owner.
        assertEquals(View.GONE, view(R.id.name_input).getVisibility());
        menu("Unpublish");
        await("unpublished", () -> !controller.get().getMql5Chat().getDialogById(group).isClosed());
    }
}
