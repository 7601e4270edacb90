/*
 * Drives the create-chat flow end to end inside MainActivity under Robolectric, signed in as a
 * user added to the shared ChatServer, and reads each result back from that server. openForm
 * stores a token, starts the activity and opens the form. type, tab, tapUser and pickAvatar act on
 * views by id. create chains them through form, avatar editor and member picker and returns the
 * server's summary of the chat the app opened. The other tests use the same helpers to check
 * search, username rules, per-tab drafts and member chips.
 */
package net.syronix.mql5channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.FragmentNavigator;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import channels.ChatServer;
import net.syronix.channels.ChatSearchView;
import net.syronix.channels.ChatUser;
import net.syronix.channels.MaterialCheckedView;
import net.syronix.mql5channels.ui.activities.MainActivity;
import unnamed.AuthTokenStorage;

/** Creating chats from the create form (nav_chat_create), signed in, on the engine replacement's users and chats. */
@RunWith(RobolectricTestRunner.class)
public class CreateChatTest extends AppTest {
    /**
     * Robolectric's application context, used both for the token storage and for the cache
     * directory that holds the fake gallery photo.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ChatServer server;
    private long me;

    /**
     * Runs before every test, so each one starts with Nina as the signed-in user and Anna already
     * reachable as a friend.
     */
    @Before
    public void addMe() {
        server = ChatServer.get();
        me = server.addUser("nina_p", "Nina P", "nina@mail.example", "pw-hash").id;
        // a private chat with Anna makes her a friend
        server.addChat(0, 1, null, me, 1002);
    }

    /** Starts signed in and opens the create form; the chat screen is not under test here: a plain fragment stands in for it. */
    private void openForm() {
        // The token has to be stored before the activity is built, otherwise MainActivity starts
        // signed out and the chat list awaited below never appears.
        new AuthTokenStorage(context).set(server.issueToken(me));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The graph is only edited once the chat list is showing, so the navigation controller and
        // its graph exist by then.
        await("chat list", () -> current() == R.id.nav_chats);
        ((FragmentNavigator.Destination) nav().getGraph().findNode(R.id.nav_chat_messages)).setClassName(Fragment.class.getName());
        // Opening nav_chat_create lands on the form; the create test later awaits
        // nav_chat_create_form when it comes back to it.
        nav().navigate(R.id.nav_chat_create);
        // The tabs view stands for a laid-out form, since every later helper looks views up by id.
        await("create form", () -> view(R.id.tabs) != null);
    }

    /**
     * The cast to T is unchecked: asking for the wrong view type fails with ClassCastException
     * where the result is used, and a missing id gives null.
     */
    private <T extends View> T view(int id) {
        return controller.get().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Waits for the user in the list and taps the row. */
    private void tapUser(int listId, String login) {
        // The list fills asynchronously, so the row is awaited first and its position looked up
        // again once it is there.
        ListView list = view(listId);
        await(login, () -> position(list, login) >= 0);
        int position = position(list, login);
        // The row view comes from the adapter and the position doubles as the item id, which is
        // what the list's click listener receives.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Linear scan that returns the first row whose ChatUser login matches, or -1 when none does;
     * any item that is not a ChatUser throws ClassCastException.
     */
    private static int position(ListView list, String login) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (login.equals(((ChatUser) list.getAdapter().getItem(i)).login)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Position 0 is the first tab; the tests use 1 for groups and 2 for channels, and an
     * out-of-range position makes getTabAt return null.
     */
    private void tab(int position) {
        ((TabLayout) view(R.id.tabs)).getTabAt(position).select();
    }

    /** Picks an image from the gallery as Android hands the picker's result back, and crops it. */
    private void pickAvatar() throws Exception {
        File file = new File(context.getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        view(R.id.avatar).performClick();
        // Picks the dialog's second entry, which starts the content picker checked just below.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        ShadowActivity activity = shadowOf(controller.get());
        // The shadow keeps the activity that was started for a result; it is taken here so the
        // same intent can be answered.
        Intent picker = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Answers with RESULT_OK and the file's Uri, as the picker would, which leads the app into
        // the avatar editor.
        activity.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        await("avatar editor", () -> current() == R.id.nav_avatar_editor && view(R.id.doneButton) != null);
        view(R.id.doneButton).performClick();
        // Done in the editor returns to the form, so the remaining fields and buttons are on
        // screen again.
        await("form", () -> current() == R.id.nav_chat_create_form);
    }

    /** Fills the group or channel form, picks Anna (a friend) and Tom (found), creates; the new chat's summary on the server. */
    private String create(int tab, String title) throws Exception {
        // The order is fixed: tab and fields first, then the avatar, then Done to the member
        // picker, where Anna is picked from the list and Tom only after a three-letter search
        // finds him.
        openForm();
        tab(tab);
        type(R.id.name, title);
        type(R.id.description, "Desk talk");
        pickAvatar();
        view(R.id.done).performClick();
        await("member picker", () -> current() == R.id.nav_chat_create_info && view(R.id.user_list) != null);
        tapUser(R.id.user_list, "anna_k");
        type(R.id.search_edit, "tom");
        tapUser(R.id.user_list, "tom_b");
        // One chip per picked member: Anna and Tom.
        assertEquals(2, ((ViewGroup) view(R.id.selected_users)).getChildCount());
        view(R.id.create_button).performClick();
        await("chat screen", () -> current() == R.id.nav_chat_messages);
        // The app passes the new chat's id as the chat_id argument of the chat screen, so it is
        // read from the current back stack entry.
        return server.chatSummary(nav().getCurrentBackStackEntry().getArguments().getLong("chat_id"));
    }

    @Test
    public void foundUserOpensPrivateChat() {
        openForm();
        type(R.id.search, "tom");
        tapUser(R.id.users_list, "tom_b");
        await("chat screen", () -> current() == R.id.nav_chat_messages);
        String chat = server.chatSummary(nav().getCurrentBackStackEntry().getArguments().getLong("chat_id"));
        // A tap on a found user opens a private chat straight away, whose members are Nina and
        // Tom.
        assertEquals("1 Tom Baker [" + me + ", 1003]", chat);
    }

    @Test
    public void groupWithMembersAndAvatar() throws Exception {
        // The summary ends in avatar only when the cropped picture was sent with the chat.
        assertEquals("2 Desk Team [" + me + ", 1002, 1003] avatar", create(1, "Desk Team"));
    }

    @Test
    public void channelWithMembersAndAvatar() throws Exception {
        // Same flow on the channel tab; the member list matches the group's.
        assertEquals("3 Desk News [" + me + ", 1002, 1003] avatar", create(2, "Desk News"));
    }

    @Test
    public void shortQueryDoesNotSearch() {
        openForm();
        ChatSearchView list = view(R.id.users_list);
        type(R.id.search, "kov");
        // Anna is found by the three letters "kov", so the list has exactly one row before the
        // short query is typed.
        await("anna", () -> position(list, "anna_k") == 0);
        // "to" would find Tom: with fewer than three letters the list keeps Anna and the empty view shows
        type(R.id.search, "to");
        // The empty view shows right after the two-letter text is set, without waiting.
        assertEquals(View.VISIBLE, view(R.id.empty_view).getVisibility());
        // Half a second of main-looper time lets any delayed search run; the list still holding
        // only Anna proves none did.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(1, list.getCount());
        assertEquals(0, position(list, "anna_k"));
    }

    @Test
    public void takenUsernameIsRefused() {
        openForm();
        tab(2);
        type(R.id.name, "Markets");
        // Ticking check_moderated comes before the username is typed into R.id.username.
        view(R.id.check_moderated).performClick();
        type(R.id.username, "market_news");
        view(R.id.done).performClick();
        await("member picker", () -> current() == R.id.nav_chat_create_info && view(R.id.create_button) != null);
        view(R.id.create_button).performClick();
        // The form and the picker accept the name, so the refusal only arrives as a toast once
        // create is pressed.
        await("refusal", () -> "You may not create this chat".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void usernameIsCheckedForPublicChannels() {
        openForm();
        tab(2);
        type(R.id.name, "Markets");
        view(R.id.check_moderated).performClick();
        type(R.id.username, "1abcd");
        // "1abcd" is refused: the error shows and Done leaves the form where it is.
        view(R.id.done).performClick();
        assertEquals(View.VISIBLE, view(R.id.username_error).getVisibility());
        assertEquals(R.id.nav_chat_create_form, current());
        // typing hides the error; a valid name goes on
        type(R.id.username, "ab_12");
        assertEquals(View.GONE, view(R.id.username_error).getVisibility());
        view(R.id.done).performClick();
        await("member picker", () -> current() == R.id.nav_chat_create_info);
    }

    @Test
    public void eachTabKeepsItsDraft() {
        openForm();
        tab(1);
        // An empty name keeps Done disabled.
        assertFalse(view(R.id.done).isEnabled());
        type(R.id.name, "Desk Team");
        ((MaterialCheckedView) view(R.id.check_private)).setChecked(true);
        assertTrue(view(R.id.done).isEnabled());
        tab(2);
        // The channel tab has its own empty draft and its own disabled Done.
        assertEquals("", ((EditText) view(R.id.name)).getText().toString());
        assertFalse(view(R.id.done).isEnabled());
        tab(1);
        // Going back to the group tab restores both the name and the private check.
        assertEquals("Desk Team", ((EditText) view(R.id.name)).getText().toString());
        assertTrue(((MaterialCheckedView) view(R.id.check_private)).isChecked());
    }

    @Test
    public void chipsToggleMembers() {
        openForm();
        tab(1);
        type(R.id.name, "Desk Team");
        // Done with only a name is enough to reach the picker; no avatar or description is needed.
        view(R.id.done).performClick();
        await("member picker", () -> current() == R.id.nav_chat_create_info && view(R.id.user_list) != null);
        ViewGroup chips = view(R.id.selected_users);
        tapUser(R.id.user_list, "anna_k");
        assertEquals(1, chips.getChildCount());
        // tapping the chip removes the member; tapping a picked user in the list does too
        chips.getChildAt(0).performClick();
        assertEquals(0, chips.getChildCount());
        tapUser(R.id.user_list, "anna_k");
        assertEquals(1, chips.getChildCount());
        // The second tap on the same row unpicks Anna, so list taps toggle.
        tapUser(R.id.user_list, "anna_k");
        assertEquals(0, chips.getChildCount());
    }
}
