/*
 * Drives the signed-in chat list, the push-group screen and message search against a ChatServer
 * populated by each test. @Before adds the user, opens a NotificationsBase on the shared
 * StorageHelper for seeding pushes and resets the search screen's static tab. Each test seeds its
 * data first; start() then stores a token, builds MainActivity with the given intent and waits for
 * the chat list. After that the tests click through views found with view() and screen() and wait
 * on list counts and visibility, since the lists fill asynchronously.
 */
package net.syronix.mql5channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import channels.ChatServer;
import net.syronix.channels.ChatSearchFragment;
import net.syronix.channels.DialogListAdapter;
import net.syronix.channels.DiffableItem;
import net.syronix.channels.NotificationsBase;
import net.syronix.channels.TabBar;
import net.syronix.mql5channels.ui.activities.MainActivity;
import unnamed.AuthTokenStorage;
import unnamed.FragmentChatBinding;
import unnamed.StorageHelper;

/** The message-list screens, signed in: the push group and search on the engine replacement's data. */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ChatServer server;
    private long me;
    /**
     * Used only to seed pushes before the activity starts; the screen reads its own store, so the
     * push-group test fetches that store separately to check read and delete effects.
     */
    private NotificationsBase pushes;

    @Before
    public void addMe() {
        server = ChatServer.get();
        me = server.addUser("nina_p", "Nina P", "nina@mail.example", "pw-hash").id;
        pushes = new NotificationsBase(StorageHelper.INSTANCE);
        // the search screen keeps its last tab for the app's lifetime
        ReflectionHelpers.setStaticField(ChatSearchFragment.class, "pageIndex", 0);
    }

    private void start(Intent intent) {
        // The token has to be stored before the activity is built, or the app starts on onboarding
        // rather than the chat list.
        new AuthTokenStorage(context).set(server.issueToken(me));
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        await("chat list", () -> current() == R.id.nav_chats);
        // the chat screen is not under test here: a plain fragment stands in for it
        ((FragmentNavigator.Destination) nav().getGraph().findNode(R.id.nav_chat_messages)).setClassName(Fragment.class.getName());
    }

    /** The screen shown in the main host. */
    private Fragment screen() {
        // The navigation host's primary navigation fragment is the destination currently shown,
        // which lets a test reach that screen's fields by reflection.
        return ((NavHostFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.content))
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private <T extends View> T view(int id) {
        return controller.get().findViewById(id);
    }

    private void search(String query) {
        // The query reaches the already running activity as a new ACTION_SEARCH intent rather than
        // through a fresh activity.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        // Waiting for the messages list as well as the destination ensures the search fragment's
        // view exists before tests count its rows.
        await("search screen", () -> current() == R.id.nav_chat_search && view(R.id.messages_list) != null);
    }

    private int messageRows() {
        RecyclerView list = view(R.id.messages_list);
        // -1 marks a list with no adapter yet, so a wait for 0 rows cannot pass before the results
        // load.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    @Config(qualifiers = "h400dp") // a screen on which the third push lies below the fold
    public void pushGroupShowsItsPushesMarksThemReadAndDeletes() {
        long now = System.currentTimeMillis();
        // Three pushes one second apart from one sender and category; the checks below address
        // this group by the key "desk_alerts".
        pushes.add(7, now - 3000, "alerts", "desk", "Rates are up");
        pushes.add(8, now - 2000, "alerts", "desk", "Rates are down");
        pushes.add(9, now - 1000, "alerts", "desk", "Market closed");
        // With push 7 read, two of the three start unread, so the first unread row is row 1.
        pushes.markMessageAsRead(7);
        // The PUSH_CATEGORY extra opens the chat list with the push groups among its rows.
        start(new Intent(context, MainActivity.class).putExtra("PUSH_CATEGORY", "Chat"));
        RecyclerView chats = view(R.id.dialogs_list);
        // The first row must be the push group and already bound, or the click below would find no
        // view holder.
        await("push row", () -> chats.getAdapter() != null && chats.getAdapter().getItemCount() > 0
                && ((DialogListAdapter) chats.getAdapter()).getItem(0) instanceof DiffableItem.PushDialogEntry
                && chats.findViewHolderForAdapterPosition(0) != null);
        chats.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.selectable_view).performClick();

        await("push group", () -> current() == R.id.nav_push_messages);
        // the push store the app reads (each store object keeps its own copy of the file)
        NotificationsBase store = ReflectionHelpers.getField(screen(), "notifications");
        RecyclerView list = view(R.id.messageList);
        await("rows", () -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("desk", ((TextView) view(R.id.title)).getText().toString());
        // the unread marker stands on the first unread push (the one after the read one)
        for (int i = 0; i < 2; i++) {
            View title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.spacer_title);
            assertEquals("marker on row " + i, i == 1 ? View.VISIBLE : View.GONE, title.getVisibility());
        }
        // the rows on screen are read now, the rest as they scroll into view
        await("read on screen", () -> store.getUnreadCount("desk_alerts") == 1);
        // Bringing row 2 into view marks push 9 read and the count reaches 0.
        list.scrollToPosition(2);
        await("read", () -> store.getUnreadCount("desk_alerts") == 0);

        // Selection mode shows checkboxes on the rows; the wait checks row 2's before it is
        // ticked.
        view(R.id.menuSelect).performClick();
        await("checkboxes", () -> list.findViewHolderForAdapterPosition(2) != null && list.findViewHolderForAdapterPosition(2)
                .itemView.findViewById(R.id.messageSelect).getVisibility() == View.VISIBLE);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.messageSelect).performClick();
        view(R.id.actionDelete).performClick();
        await("deleted", () -> list.getAdapter().getItemCount() == 2);
        assertNull(store.getById(9));
        assertEquals(2, store.getCountInGroup("desk_alerts"));
    }

    @Test
    public void searchListsMatchingMessagesAndChats() {
        long desk = server.addChat(0, 2, "Market Desk", me, 1005);
        // Only the first of the two posts holds "market", so it alone joins the push among the
        // message results.
        server.postText(desk, 1005, "The market opens at nine");
        server.postText(desk, 1005, "Lunch at noon");
        pushes.add(7, System.currentTimeMillis(), "alerts", "desk", "Market closed");
        start(new Intent(context, MainActivity.class));

        search("market");
        // the messages tab: the push and the chat message that hold the text
        await("messages", () -> messageRows() == 2);
        assertEquals(View.GONE, view(R.id.empty_view).getVisibility());

        // the chats tab: the user's own chat, then the public chat that the server finds
        view(R.id.tab_chats).performClick();
        ListView found = view(R.id.chats_list);
        // Three chats match: the user's "Market Desk" first and "Market News" last, which this
        // test does not create and which comes back from the server's search.
        await("chats", () -> found.getAdapter().getCount() == 3);
        assertEquals("Market Desk", ((net.syronix.channels.ChatDialog) found.getAdapter().getItem(0)).name);
        assertEquals("Market News", ((net.syronix.channels.ChatDialog) found.getAdapter().getItem(2)).name);

        found.performItemClick(null, 0, 0);
        await("chat screen", () -> current() == R.id.nav_chat_messages);
        assertEquals(desk, nav().getCurrentBackStackEntry().getArguments().getLong("chat_id"));

        // a new search opens on the tab used last
        search("lunch");
        // Index 1 is the chats tab chosen during the previous search, carried over to this one.
        await("chats tab", () -> ((TabBar) view(R.id.tab_bar)).getSelected() == 1);
    }

    @Test
    public void unmatchedQueryShowsNoResults() {
        start(new Intent(context, MainActivity.class));
        search("zzqq");
        await("no results", () -> messageRows() == 0 && view(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.messages_list).getVisibility());
        view(R.id.tab_chats).performClick();
        ListView found = view(R.id.chats_list);
        await("no chats", () -> view(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, found.getAdapter().getCount());
        assertEquals(View.GONE, found.getVisibility());
    }

    @Test
    public void ownPublicChatFoundByTheServerIsListedOnce() {
        long club = server.addChat(0, 2, "Options Club", me, 1005);
        // The server keeps chats in a private map keyed by id; the stored object's flags and
        // published fields are set directly so that the server's public search also returns this
        // chat.
        Object chat = ((java.util.Map<?, ?>) ReflectionHelpers.getField(server, "chats")).get(club);
        ReflectionHelpers.setField(chat, "flags", 1L);
        ReflectionHelpers.setField(chat, "published", true);
        start(new Intent(context, MainActivity.class));
        search("options");
        view(R.id.tab_chats).performClick();
        ListView found = view(R.id.chats_list);
        // The chat is now both one of the user's own and a server result; the wait expects a
        // single row for it, with both empty-state views hidden.
        await("found", () -> view(R.id.chats_list).getVisibility() == View.VISIBLE && found.getAdapter().getCount() == 1
                && view(R.id.empty_view).getVisibility() == View.GONE && view(R.id.no_results).getVisibility() == View.GONE);
        assertEquals(club, ((net.syronix.channels.ChatDialog) found.getAdapter().getItem(0)).id);
    }

    @Test
    public void chatListLayoutBindsThroughTheAppsMapper() {
        // Inflating through DataBindingUtil checks that the app's binding mappers produce the
        // generated binding class for this layout.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.fragment_chat, null, false);
        assertTrue(binding instanceof FragmentChatBinding);
        assertEquals(R.id.messageList, ((FragmentChatBinding) binding).messageList.getId());
        // a layout the mappers do not know has no binding
        assertNull(DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.list_header, null, false));
    }
}
