/*
 * Covers shares from other apps and message forwarding through the chat chooser, signed in and
 * out. @Before creates four chats for the user on ChatServer; start() stores a token if asked and
 * builds MainActivity with the given intent. offered() waits for the chooser and returns its chat
 * titles, and snackbar() reads the hint the chooser shows. pick() taps a chat by id and returns
 * the arguments the chat screen opened with. The tests then check the server for the delivered
 * message.
 */
package net.syronix.mql5channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import channels.ChatServer;
import net.syronix.channels.DialogListAdapter;
import net.syronix.channels.DiffableItem;
import net.syronix.mql5channels.ui.activities.MainActivity;
import unnamed.AuthTokenStorage;

/** Sharing into a chat from another app and forwarding a message, signed in. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ChatServer server;
    private long me;
    private long group;
    private long dialog;

    @Before
    public void addChats() {
        server = ChatServer.get();
        me = server.addUser("nina_p", "Nina P", "nina@mail.example", "pw-hash").id;
        group = server.addChat(0, 2, "Desk Team", me, 1005);
        // A private chat with no name; the chooser titles it by the other member.
        dialog = server.addChat(0, 1, null, me, 1003);
        // a channel of someone else: Nina only reads it
        server.addChat(0, 3, "Desk News", 1002, me);
        // the chat with the system user
        server.addChat(0, 1, null, me, 1001);
    }

    private void start(Intent intent, boolean signedIn) {
        if (signedIn) {
            new AuthTokenStorage(context).set(server.issueToken(me));
        }
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private RecyclerView list() {
        return controller.get().findViewById(R.id.chat_share_content_dialogs_list);
    }

    /** The chooser's chats, by title, once it shows. */
    private List<String> offered() {
        // The chooser counts as shown only once its list has rows, so titles are never read from
        // an empty list.
        await("chooser", () -> current() == R.id.nav_chat_share_message && list() != null
                && list().getAdapter().getItemCount() > 0);
        List<String> titles = new ArrayList<>();
        for (Object item : ((DialogListAdapter) list().getAdapter()).getItems()) {
            // Every item is cast to a chat item; any other row type would throw here.
            titles.add(((DiffableItem.ChatDialogItem) item).getTitle());
        }
        return titles;
    }

    /** The chooser's snackbar, which says what the pick does (signed in, in the one-pane window). */
    private String snackbar() {
        await("snackbar", () -> controller.get().findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return ((TextView) controller.get().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    /** Taps the chat in the chooser; the arguments the chat screen opens with. */
    private Bundle pick(long chatId) {
        // The row is found by chat id and scrolled to, because a row off screen has no view holder
        // to click.
        int position = ((DialogListAdapter) list().getAdapter()).findPositionById(chatId);
        list().scrollToPosition(position);
        await("row", () -> list().findViewHolderForAdapterPosition(position) != null);
        list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.selectable_view).performClick();
        await("chat screen", () -> current() == R.id.nav_chat_messages);
        return nav().getCurrentBackStackEntry().getArguments();
    }

    private static Intent send(String type) {
        // setClassName with the package name targets MainActivity directly, with no chooser in
        // between.
        return new Intent(Intent.ACTION_SEND).setType(type).setClassName("net.syronix.mql5channels",
                MainActivity.class.getName());
    }

    @Test
    public void sharedTextGoesToThePickedChat() {
        start(send("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this chart"), true);
        assertTrue(offered().contains("Desk Team"));
        // The snackbar wording tells a share from a forward, which reads "Forward to chat".
        assertEquals("Send to chat", snackbar());
        assertEquals(group, pick(group).getLong("chat_id"));
        // Picking the chat is enough: the shared text reaches the server without further input.
        await("message on the server", () -> server.messages(group).contains("Look at this chart"));
        // back from the chat leads to the chat list, not to the chooser
        nav().popBackStack();
        assertEquals(R.id.nav_chats, current());
    }

    @Test
    public void sharedImageHandsItsUriOn() throws Exception {
        File file = new File(context.getCacheDir(), "chart.png");
        Bitmap image = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        start(send("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)), true);
        offered();
        Bundle args = pick(dialog);
        // The chat screen gets the file Uri as share_file_uri and no share_text, so it sends a
        // file.
        assertEquals(Uri.fromFile(file), args.getParcelable("share_file_uri"));
        assertNull(args.getString("share_text"));
        // The server lists a sent file as a space and its name in brackets.
        await("file on the server", () -> server.messages(dialog).contains(" [chart.png]"));
    }

    @Test
    public void forwardedMessageArrivesInThePickedChat() {
        server.postText(group, 1005, "Standup at nine");
        start(new Intent(context, MainActivity.class), true);
        await("chat list", () -> current() == R.id.nav_chats);
        Bundle chat = new Bundle();
        chat.putLong("chat_id", group);
        // Opens the group's chat directly by chat_id instead of through the list.
        nav().navigate(R.id.nav_chat_messages, chat);
        await("message row", () -> controller.get().findViewById(R.id.MESSAGES_LIST) != null
                && ((RecyclerView) controller.get().findViewById(R.id.MESSAGES_LIST)).findViewHolderForAdapterPosition(0) != null);
        // the message's menu, then its forward dialog
        ((RecyclerView) controller.get().findViewById(R.id.MESSAGES_LIST)).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The long press shows its actions in a popup window whose content is a list.
        ListView actions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        await("actions", () -> actions.getAdapter().getCount() == 2);
        assertEquals("Forward", actions.getAdapter().getItem(1));
        // Item 1, "Forward", opens the forward dialog, whose first entry leads to the chooser.
        actions.performItemClick(null, 1, 1);
        await("forward dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertTrue(offered().contains("Tom Baker"));
        assertEquals("Forward to chat", snackbar());
        // The forward goes to the private chat, and the server then holds the forwarded text
        // there.
        assertEquals(dialog, pick(dialog).getLong("chat_id"));
        await("forward on the server", () -> server.messages(dialog).contains("Standup at nine"));
    }

    @Test
    public void onlyOpenChatsTheUserMayWriteToAreOffered() {
        start(send("text/plain").putExtra(Intent.EXTRA_TEXT, "hi"), true);
        offered();
        // Publishes the group and leaves the chooser with back; the wait ends once the app reports
        // the group closed.
        controller.get().getMql5Chat().publishDialog(group);
        controller.get().onBackPressed();
        await("closed group", () -> controller.get().getMql5Chat().getDialogById(group).isClosed());
        // Opens the chooser again with an empty bundle, so it lists the chats after the change.
        nav().navigate(R.id.nav_chat_share_message, new Bundle());
        // the private chat only: the channel is read-only, the system user's chat and the published group are not
        assertEquals(List.of("Tom Baker"), offered());
    }

    @Test
    public void loggedOutTheShareShowsTheOnboarding() {
        start(send("text/plain").putExtra(Intent.EXTRA_TEXT, "hi"), false);
        // Without a token the share still lands on onboarding.
        await("onboarding", () -> current() == R.id.nav_onboarding);
        // the share would come 500 ms after the start
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Two seconds on, well past the delayed share, the screen is still onboarding, so the
        // share is not acted on while logged out.
        assertEquals(R.id.nav_onboarding, current());
    }
}
