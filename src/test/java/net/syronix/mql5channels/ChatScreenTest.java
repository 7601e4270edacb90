/*
 * Tests the signed-in chat screen under Robolectric, against a ChatServer that holds one group
 * with two messages from member 1005. navGraph() signs in and builds MainActivity at most once per
 * test. open() goes through the chat list, and openDirect() navigates straight to a chat with
 * arguments. Some tests first replace a navigation destination with a plain Fragment, so only the
 * navigation itself is checked. The helpers read the shown screen's views and the message adapter,
 * whose position 0 is the newest message. Assertions compare the adapter's texts, the laid-out
 * rows, and the server's stored messages, which are oldest first.
 */
package net.syronix.mql5channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import channels.ChatServer;
import net.syronix.channels.ChatMessagesFragment;
import net.syronix.mql5channels.ui.activities.MainActivity;
import unnamed.AuthTokenStorage;
import unnamed.ChatArguments;
import unnamed.ChatMessageRow;
import unnamed.MessageAdapter;

/** The chat screen, signed in, opened from the chat list on the engine replacement's chats. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest extends AppTest {
    /**
     * Shared by the token storage and the file tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ChatServer server;
    private long me;
    /**
     * The group created for every test, with the user and member 1005.
     */
    private long group;

    @Before
    public void addChat() {
        server = ChatServer.get();
        me = server.addUser("nina_p", "Nina P", "nina@mail.example", "pw-hash").id;
        group = server.addChat(0, 2, "Desk Team", me, 1005);
        // Two messages from 1005, oldest first; the user has not read them, so the groups tab
        // starts with two unread.
        server.postText(group, 1005, "Standup at nine");
        server.postText(group, 1005, "Room 4");
    }

    /** Starts signed in and opens the group from its row in the list. */
    private void open() {
        // Builds the activity if no earlier call has, and waits for the chat list.
        navGraph();
        await("chat list", () -> current() == R.id.nav_chats && list(R.id.dialogs_list) != null
                && list(R.id.dialogs_list).getAdapter() != null);
        ((com.google.android.material.bottomnavigation.BottomNavigationView) controller.get()
                .findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.groups);
        // Only laid-out rows are searched; the click happens inside the wait, and returning true
        // ends it at once, so the row is clicked only once.
        await("group row", () -> {
            RecyclerView rows = list(R.id.dialogs_list);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View title = rows.getChildAt(i).findViewById(R.id.selectable_view);
                if (title != null && rows.getChildAt(i).toString() != null && text(rows.getChildAt(i)).contains("Desk Team")) {
                    title.performClick();
                    return true;
                }
            }
            return false;
        });
        // The chat screen counts as open once the newest message is in the adapter.
        await("chat screen", () -> current() == R.id.nav_chat_messages && shown().contains("Room 4"));
    }

    /** The view of the screen the main host shows. */
    private View screen() {
        // The view of the primary navigation fragment inside the content host, so lookups stay
        // within the shown screen rather than the whole activity.
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.content)
                .getChildFragmentManager().getPrimaryNavigationFragment().getView();
    }

    private RecyclerView list(int id) {
        return controller.get().findViewById(id);
    }

    /**
     * Depth-first, each TextView's text followed by a newline; a toolbar with a title and a
     * subtitle gives "Desk Team\n2 members\n".
     */
    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(text(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The texts of the messages the screen holds, newest first. */
    private List<String> shown() {
        // Empty when the list or its MessageAdapter is missing; a position with no message adds
        // null, so list sizes still match the adapter.
        List<String> texts = new ArrayList<>();
        RecyclerView messages = list(R.id.MESSAGES_LIST);
        if (messages != null && messages.getAdapter() instanceof MessageAdapter) {
            MessageAdapter adapter = (MessageAdapter) messages.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                ChatMessageRow message = adapter.getMessage(i);
                texts.add(message == null ? null : String.valueOf(message.getTextStyle()));
            }
        }
        return texts;
    }

    @Test
    public void openShowsTheHistoryNewestAtTheBottom() {
        open();
        // The adapter holds the newest message first.
        assertEquals(List.of("Room 4", "Standup at nine"), shown());
        RecyclerView messages = list(R.id.MESSAGES_LIST);
        // Both messages are laid out as rows before positions are compared.
        await("rows", () -> messages.getChildCount() == 2);
        assertTrue(text(messages).contains("Room 4"));
        // reverse layout: position 0, the newest, is the lowest row
        assertTrue(messages.findViewHolderForAdapterPosition(0).itemView.getTop()
                > messages.findViewHolderForAdapterPosition(1).itemView.getTop());
    }

    @Test
    public void sendListsTheMessageAndStoresIt() {
        open();
        EditText input = controller.get().findViewById(R.id.INPUT_FIELD);
        input.setText("See you there");
        // A click on ATTACH_BUTTON sends the typed text.
        controller.get().findViewById(R.id.ATTACH_BUTTON).performClick();
        await("sent", () -> server.messages(group).contains("See you there") && shown().contains("See you there"));
        // The input is cleared after sending.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void emptyTextSendsNothing() {
        open();
        EditText input = controller.get().findViewById(R.id.INPUT_FIELD);
        input.setText("   ");
        controller.get().findViewById(R.id.ATTACH_BUTTON).performClick();
        await("idle", () -> true);
        // Nothing was sent: the server still holds the two setup messages, oldest first.
        assertEquals(List.of("Standup at nine", "Room 4"), server.messages(group));
    }

    @Test
    public void swipeRepliesWithTheQuote() {
        open();
        RecyclerView messages = list(R.id.MESSAGES_LIST);
        // Position 1 is the older message, "Standup at nine".
        await("rows", () -> messages.findViewHolderForAdapterPosition(1) != null);
        RecyclerView.ViewHolder row = messages.findViewHolderForAdapterPosition(1);
        // the swipe as ItemTouchHelper draws it, then the finger lifts past the activation distance
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(messages.getItemDecorationAt(0), "mCallback");
        // Movement flags are asked for first, as ItemTouchHelper does before it draws a swipe.
        swipe.getMovementFlags(messages, row);
        // The row is drawn 400 pixels to the left, in the swipe state, while the user is still
        // touching.
        swipe.onChildDraw(new Canvas(), messages, row, -400f, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        messages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0));
        View bar = controller.get().findViewById(R.id.reply_preview);
        await("reply bar", () -> bar.getVisibility() == View.VISIBLE);
        // The reply bar quotes the swiped message.
        assertEquals("Standup at nine", ((TextView) bar.findViewById(R.id.reply_text)).getText().toString());
        ((EditText) controller.get().findViewById(R.id.INPUT_FIELD)).setText("On my way");
        controller.get().findViewById(R.id.ATTACH_BUTTON).performClick();
        // The server stores a reply as its text, then " > ", then the quoted text.
        await("reply", () -> server.messages(group).contains("On my way > Standup at nine"));
        await("bar closed", () -> bar.getVisibility() == View.GONE);
    }

    @Test
    public void readingClearsTheUnreadBadge() {
        navGraph();
        BottomNavigationView tabs = controller.get().findViewById(R.id.bottom_navigation);
        // The badge counts the two unread setup messages.
        await("unread", () -> tabs.getBadge(R.id.groups) != null && tabs.getBadge(R.id.groups).isVisible()
                && tabs.getBadge(R.id.groups).getNumber() == 2);
        open();
        // The badge counts as cleared when it is removed or hidden.
        await("read", () -> tabs.getBadge(R.id.groups) == null || !tabs.getBadge(R.id.groups).isVisible());
    }

    @Test
    public void joinButtonJoinsAPublicChannel() {
        open();
        Bundle args = new Bundle();
        // Chat 501 is not added by this test; it is expected to hold the message below and not to
        // list the user as a member.
        args.putLong("chat_id", 501);
        nav().navigate(R.id.nav_chat_messages, args);
        await("channel", () -> shown().contains("Volumes are up this afternoon."));
        View join = controller.get().findViewById(R.id.SEND_CONTAINER);
        // Until the user joins, SEND_CONTAINER is shown as the join control.
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();
        // After joining, the server lists the user and the control is hidden.
        await("joined", () -> server.isMember(501, me) && join.getVisibility() == View.GONE);
    }

    @Test
    public void forwardOpensTheShareScreenWithTheMessage() {
        ((FragmentNavigator.Destination) navGraph().findNode(R.id.nav_chat_share_message)).setClassName(Fragment.class.getName());
        open();
        RecyclerView messages = list(R.id.MESSAGES_LIST);
        await("rows", () -> messages.findViewHolderForAdapterPosition(0) != null);
        // Position 0 is the newest message, "Room 4".
        long id = ((MessageAdapter) messages.getAdapter()).getMessage(0).getId();
        // A long click opens the message's popup menu, where Forward is chosen.
        messages.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        pick(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "Forward");
        await("menu", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first item of the chat picker dialog is chosen.
        menu.getListView().performItemClick(null, 0, 0);
        await("share screen", () -> current() == R.id.nav_chat_share_message);
        // The share screen receives the forwarded message's id.
        assertEquals(id, nav().getCurrentBackStackEntry().getArguments().getLong("forward_message_id"));
    }

    @Test
    public void toolbarShowsTheChatAndOpensItsProperties() {
        ((FragmentNavigator.Destination) navGraph().findNode(R.id.chat_properties_fragment)).setClassName(Fragment.class.getName());
        open();
        String toolbar = text(screen().findViewById(R.id.toolbar));
        // The toolbar shows the chat name and its member count: the user and 1005.
        assertTrue(toolbar, toolbar.contains("Desk Team") && toolbar.contains("2 members"));
        screen().findViewById(R.id.right_button).performClick();
        await("properties", () -> current() == R.id.chat_properties_fragment);
        // The chat id arrives through the arguments ChatArguments reads.
        assertEquals(group, new ChatArguments(nav().getCurrentBackStackEntry().getArguments()).getChatId());
    }

    /**
     * controller is null until the first call, so the activity is built once; the graph is
     * returned so tests can change destinations before opening a chat.
     */
    private androidx.navigation.NavGraph navGraph() {
        if (controller == null) {
            new AuthTokenStorage(context).set(server.issueToken(me));
            controller = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup();
            await("chat list", () -> current() == R.id.nav_chats);
        }
        return nav().getGraph();
    }

    /**
     * The popup's content view must be a ListView; items match by String.valueOf, and a missing
     * title fails the test.
     */
    private static void pick(PopupWindow popup, String title) {
        ListView items = (ListView) popup.getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    @Test
    public void attachAFileUploadsIt() throws Exception {
        // A real file in the cache directory, so the picker result can point to it.
        File file = new File(context.getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "Agenda: numbers".getBytes(StandardCharsets.UTF_8));
        open();
        // EMOJI_BUTTON opens the attach dialog in this screen.
        controller.get().findViewById(R.id.EMOJI_BUTTON).performClick();
        await("attach dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);
        // the file picker answers as Android does
        Intent picker = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker answers with the file's URI.
        shadowOf(controller.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        RecyclerView picked = controller.get().findViewById(R.id.SUGGESTIONS_LIST);
        // The picked file shows as one entry in SUGGESTIONS_LIST before sending.
        await("picked", () -> picked.getVisibility() == View.VISIBLE && picked.getAdapter().getItemCount() == 1);
        controller.get().findViewById(R.id.ATTACH_BUTTON).performClick();
        // The server stores a file message as its text, here empty, followed by " [notes.txt]".
        await("uploaded", () -> server.messages(group).contains(" [notes.txt]"));
        RecyclerView messages = list(R.id.MESSAGES_LIST);
        await("attachment row", () -> text(messages).contains("notes.txt"));
    }

    @Test
    public void downloadFetchesTheFile() {
        // Posted after the setup messages, so the file message is at position 0.
        server.postFile(group, 1005, "plan.txt", "Q3 plan".getBytes(StandardCharsets.UTF_8));
        open();
        RecyclerView messages = list(R.id.MESSAGES_LIST);
        await("file row", () -> messages.findViewHolderForAdapterPosition(0) != null
                && text(messages.findViewHolderForAdapterPosition(0).itemView).contains("plan.txt"));
        RecyclerView files = messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linksList);
        files.getChildAt(0).performClick();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        await("downloaded", () -> {
            File[] got = dir.listFiles((d, name) -> name.endsWith("plan.txt"));
            // One file named for plan.txt, 7 bytes long like the UTF-8 text "Q3 plan", counts as a
            // complete download.
            return got != null && got.length == 1 && got[0].length() == 7;
        });
        await("done", () -> {
            View row = messages.findViewHolderForAdapterPosition(0).itemView;
            // The download indicator is hidden once the download is complete.
            return row.findViewById(R.id.downloadContainer).getVisibility() == View.GONE;
        });
        // a downloaded file opens in a viewer
        ((RecyclerView) messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linksList)).getChildAt(0).performClick();
        // A second tap opens the downloaded file with ACTION_VIEW rather than downloading it
        // again.
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
    }

    /** Opens the chat as a push or a share does: straight to the chat screen with its arguments. */
    private void openDirect(long chatId, Bundle extra) {
        // A copy of extra, so adding chat_id leaves the caller's bundle unchanged.
        Bundle args = new Bundle(extra);
        args.putLong("chat_id", chatId);
        nav().navigate(R.id.nav_chat_messages, args);
        // Waits until the shown chat screen was opened for this chat, not for the previous one.
        await("chat " + chatId, () -> current() == R.id.nav_chat_messages
                && ((ChatMessagesFragment) shownFragment()).getArguments().getLong("chat_id") == chatId);
    }

    /**
     * The fragment the nested navigation host currently shows.
     */
    private Fragment shownFragment() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.content)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void olderPagesLoadOnScrollUpToTheFirstMessage() {
        long busy = server.addChat(0, 2, "Busy", me, 1005);
        // read up to the user's own first message: the first page is the unread part's size
        server.postText(busy, me, "m0");
        List<String> posted = new ArrayList<>(List.of("m0"));
        // Inserting each message at 0 makes posted newest first, m75 down to m0, 76 entries in
        // all, matching the adapter's order.
        for (int i = 1; i <= 75; i++) {
            server.postText(busy, 1005, "m" + i);
            posted.add(0, "m" + i);
        }
        navGraph();
        openDirect(busy, new Bundle());
        RecyclerView messages = list(R.id.MESSAGES_LIST);
        await("first page", () -> shown().contains("m75"));
        // The first page must hold fewer than all 76 messages.
        assertTrue(String.valueOf(shown().size()), shown().size() < 76);
        await("all pages", () -> {
            // Each check scrolls to the oldest loaded row, so the next older page loads until all
            // 76 are present.
            messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
            return shown().size() >= 76;
        });
        // Every message is present, once and in order.
        assertEquals(posted, shown());
    }

    @Test
    public void draftIsKeptPerChat() {
        long other = server.addChat(0, 2, "Other", me, 1005);
        open();
        ((EditText) screen().findViewById(R.id.INPUT_FIELD)).setText("half a thought");
        openDirect(other, new Bundle());
        // The other chat opens with an empty input; the draft stays with the first chat.
        assertEquals("", ((EditText) screen().findViewById(R.id.INPUT_FIELD)).getText().toString());
        openDirect(group, new Bundle());
        // Returning to the first chat restores its draft.
        await("draft", () -> "half a thought".equals(((EditText) screen().findViewById(R.id.INPUT_FIELD)).getText().toString()));
    }

    @Test
    public void notificationsAreAskedForOnlyWhenNotGranted() {
        navGraph();
        ShadowActivity activity = shadowOf(controller.get());
        // The latest request from before the chat opens, so the next check needs a new request.
        ShadowActivity.PermissionsRequest before = activity.getLastRequestedPermission();
        openDirect(group, new Bundle());
        ShadowActivity.PermissionsRequest asked = activity.getLastRequestedPermission();
        // Opening a chat asks for POST_NOTIFICATIONS while it is not granted.
        assertTrue(asked != before && List.of(asked.requestedPermissions).contains(Manifest.permission.POST_NOTIFICATIONS));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        openDirect(server.addChat(0, 2, "Other", me, 1005), new Bundle());
        // Once granted, opening another chat makes no new request; the latest stays the same
        // object.
        assertTrue(activity.getLastRequestedPermission() == asked);
    }

    @Test
    public void sharedTextAndForwardedMessageAreSentOnce() {
        long other = server.addChat(0, 2, "Other", me, 1005);
        navGraph();
        openDirect(group, new Bundle());
        await("history", () -> shown().contains("Standup at nine"));
        // Position 1 is the older message, "Standup at nine".
        long standup = ((MessageAdapter) list(R.id.MESSAGES_LIST).getAdapter()).getMessage(1).getId();
        Bundle args = new Bundle();
        // Both a shared text and a forwarded message arrive with one navigation.
        args.putString("share_text", "See this");
        args.putLong("forward_message_id", standup);
        openDirect(other, args);
        await("sent", () -> shown().containsAll(List.of("See this", "Standup at nine")));
        await("later", () -> true);
        // The other chat stores each exactly once, forwarded message first, then the shared text.
        assertEquals(List.of("Standup at nine", "See this"), server.messages(other));
    }
}
