/*
 * Starts MainActivity signed in, against chats seeded on the ChatServer, and checks the chat list
 * behind the bottom tabs. It covers which chats each tab lists, unread badges, opening, muting and
 * leaving a chat, and the empty view. It also covers the overflow menu's server choice, logout,
 * account and notifications items, the profile and store links, layout under the app bar, and the
 * mode switch in settings. addMe creates the account before each test, and tests that need chats
 * call chats() before start. Rows come from the list's DialogListAdapter, whose items are
 * DiffableItem entries for either chats or push groups.
 */
package net.syronix.mql5channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import channels.ChatServer;
import channels.ShadowSocketChatEngine;
import net.syronix.channels.ChatManager;
import net.syronix.channels.DialogListAdapter;
import net.syronix.channels.DiffableItem;
import net.syronix.channels.NotificationsBase;
import net.syronix.channels.helpers.swipe.SwipeRevealLayout;
import net.syronix.mql5channels.ui.activities.MainActivity;
import unnamed.AuthTokenStorage;
import unnamed.SettingsStorage;
import unnamed.StorageHelper;

/** The chat list with the main window's tabs, signed in, on the engine replacement's chats. */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ChatServer server;
    /**
     * Server id of the signed-in account, set in addMe and passed to every addChat as the account
     * side of the chat.
     */
    private long me;

    @Before
    public void addMe() {
        server = ChatServer.get();
        me = server.addUser("nina_p", "Nina P", "nina@mail.example", "pw-hash").id;
    }

    /** A channel, a group and a private chat, with unread messages from others; the group's id. */
    private long chats() {
        // A channel, type 3, with one post from user 1002, which leaves the channels badge at 1.
        server.postText(server.addChat(0, 3, "Desk News", me, 1002), 1002, "Quiet day");
        // A group, type 2, with user 1005, whose single post leaves the groups badge at 1.
        long group = server.addChat(0, 2, "Desk Team", me, 1005);
        server.postText(group, 1005, "Standup at nine");
        // A private chat, type 1, with no name. eachTabListsItsType expects its row titled after
        // the other member.
        long dialog = server.addChat(0, 1, null, me, 1003);
        server.postText(dialog, 1003, "Hi");
        // A second post here makes the dialogs badge 2, while the channel and the group each show
        // 1.
        server.postText(dialog, 1003, "Are you there?");
        return group;
    }

    private ChatManager chat() {
        return controller.get().getMql5Chat();
    }

    /** The row of the chat, laid out. */
    private View row(long chatId) {
        // Waits until the adapter holds the chat and its row is bound. findPositionById is
        // negative while the chat is absent.
        await("row", () -> adapter().findPositionById(chatId) >= 0
                && list().findViewHolderForAdapterPosition(adapter().findPositionById(chatId)) != null);
        return list().findViewHolderForAdapterPosition(adapter().findPositionById(chatId)).itemView;
    }

    /** Opens the toolbar's overflow menu and picks the item with this title. */
    private void menu(String title) {
        controller.get().findViewById(R.id.overflow_button).performClick();
        // The overflow button opens a PopupWindow, and the application's shadow keeps the latest
        // one. Its content is a ListView of MenuItems.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(((android.view.MenuItem) items.getAdapter().getItem(i)).getTitle().toString())) {
                // performItemClick with a null view still runs the list's item click listener for
                // that position.
                items.performItemClick(null, i, 0);
                return;
            }
        }
        // Reached only when no item's title equals the one asked for.
        fail("no menu item " + title);
    }

    private MainActivity start() {
        return start(new Intent(context, MainActivity.class));
    }

    private MainActivity start(Intent intent) {
        // Issues a new token each time, so every start signs in as the account from addMe.
        new AuthTokenStorage(context).set(server.issueToken(me));
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Returns only once the chat list destination is current and its RecyclerView has an
        // adapter.
        await("chat list", () -> current() == R.id.nav_chats && adapter() != null);
        return controller.get();
    }

    private RecyclerView list() {
        return controller.get().findViewById(R.id.dialogs_list);
    }

    private DialogListAdapter adapter() {
        RecyclerView list = list();
        // Null while the current screen has no dialogs_list, for example before the list is
        // created or while settings is shown.
        return list == null ? null : (DialogListAdapter) list.getAdapter();
    }

    /** The chats the list shows, as "type:title". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (Object item : adapter().getItems()) {
            // Push group entries are skipped, so only chats are listed, each as its type and
            // title, such as 2 followed by the group's name.
            if (item instanceof DiffableItem.ChatDialogItem) {
                DiffableItem.ChatDialogItem chat = (DiffableItem.ChatDialogItem) item;
                rows.add(chat.getType() + ":" + chat.getTitle());
            }
        }
        return rows;
    }

    private int pushGroup() {
        // Adapter position of the first push group entry, or -1 if there is none.
        for (int i = 0; i < adapter().getItemCount(); i++) {
            if (adapter().getItem(i) instanceof DiffableItem.PushDialogEntry) {
                return i;
            }
        }
        return -1;
    }

    private void tab(int id) {
        ((BottomNavigationView) controller.get().findViewById(R.id.bottom_navigation)).setSelectedItemId(id);
        // Waits for an adapter and for any layout pass to end, so later row lookups don't run
        // during a layout.
        await("tab", () -> adapter() != null && !list().isComputingLayout());
    }

    @Test
    public void eachTabListsItsType() {
        chats();
        start();
        // The first tab shows channels, and the loop then checks that no other type is mixed in.
        await("channels", () -> rows().contains("3:Desk News"));
        for (String row : rows()) {
            assertTrue(row, row.startsWith("3:"));
        }
        tab(R.id.groups);
        // Exact equality, so the groups tab shows the one group and nothing else.
        await("groups", () -> rows().equals(List.of("2:Desk Team")));
        tab(R.id.dialogs);
        await("dialogs", () -> rows().equals(List.of("1:Tom Baker")));
    }

    @Test
    public void unreadCountsReachTheBadges() {
        long group = chats();
        BottomNavigationView tabs = start().findViewById(R.id.bottom_navigation);
        await("badges", () -> tabs.getBadge(R.id.dialogs) != null && tabs.getBadge(R.id.groups) != null
                && tabs.getBadge(R.id.channels) != null);
        // These counts follow the unread posts made in chats(): one in the channel, one in the
        // group and two in the private chat.
        assertEquals(1, tabs.getBadge(R.id.channels).getNumber());
        assertEquals(1, tabs.getBadge(R.id.groups).getNumber());
        assertEquals(2, tabs.getBadge(R.id.dialogs).getNumber());
        assertTrue(tabs.getBadge(R.id.groups).isVisible());

        // Marking the group read must hide its badge while the private chat's badge keeps its
        // count of 2.
        chat().markDialogRead(chat().getDialogById(group));
        await("read group", () -> !tabs.getBadge(R.id.groups).isVisible());
        assertEquals(2, tabs.getBadge(R.id.dialogs).getNumber());
    }

    @Test
    public void tapOpensTheChat() {
        long group = chats();
        start();
        // the chat screen is not under test here: a plain fragment stands in for it
        ((FragmentNavigator.Destination) nav().getGraph().findNode(R.id.nav_chat_messages)).setClassName(Fragment.class.getName());
        tab(R.id.groups);
        // The tap goes to the row's selectable_view, not to the row's root view.
        row(group).findViewById(R.id.selectable_view).performClick();
        await("chat screen", () -> current() == R.id.nav_chat_messages);
        // Navigation must pass the tapped chat's id as the chat_id argument.
        assertEquals(group, nav().getCurrentBackStackEntry().getArguments().getLong("chat_id"));
    }

    @Test
    public void swipeMutesAndUnmutes() {
        long group = chats();
        start();
        tab(R.id.groups);
        // Two passes on the same chat: the first swipe mutes it and the second unmutes it, so the
        // test ends where it began.
        for (boolean muted : new boolean[]{true, false}) {
            // The row is looked up again on each pass, because its view may be rebound after the
            // first change.
            SwipeRevealLayout row = (SwipeRevealLayout) row(group);
            // Reveals the actions behind the row before the mute action is clicked.
            row.open(false);
            row.findViewById(R.id.mute_view).performClick();
            // Waits for both the engine's muted flag and the row's small left icon to follow the
            // same state.
            await("mute " + muted, () -> chat().getDialogById(group).isMuted() == muted
                    && row(group).findViewById(R.id.small_icon_left).getVisibility() == (muted ? View.VISIBLE : View.GONE));
        }
    }

    @Test
    public void swipeDeleteLeavesTheGroup() {
        long group = chats();
        start();
        tab(R.id.groups);
        row(group).findViewById(R.id.delete_chat_id).performClick();
        // Leaving asks first, and the dialog's message names the chat.
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Leave Desk Team?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Once the group is left, the groups tab lists nothing, the engine no longer knows the
        // chat and the empty view shows.
        await("left", () -> rows().isEmpty());
        assertNull(chat().getDialogById(group));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void emptyListShowsTheEmptyView() {
        // No chats are seeded here, so the dialogs tab has no items.
        start();
        tab(R.id.dialogs);
        await("empty view", () -> controller.get().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, adapter().getItemCount());
    }

    @Test
    public void choosingAServerReconnectsToIt() {
        // Seeds one private chat with a fixed id before the activity starts.
        server.addChat(131729415060816386L, 1, null, me, 1001);
        start();
        // ShadowSocketChatEngine reports the host the engine is connected to, and the first server
        // is expected after start.
        await("connected", () -> "msg1.chat.example".equals(ShadowSocketChatEngine.connectedHost()));
        menu("Access point");
        // Choosing item index 2 of the access point list reconnects to the second server and saves
        // 2 as Chat.ServerNumber.
        shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        await("msg2", () -> "msg2.chat.example".equals(ShadowSocketChatEngine.connectedHost()));
        assertEquals(2, new SettingsStorage(context).getLong("Chat.ServerNumber", 0));
    }

    @Test
    public void logoutShowsTheOnboarding() {
        start();
        menu("Log out");
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the logout must leave the chat list for the onboarding destination.
        await("onboarding", () -> current() == R.id.nav_onboarding);
        // After logout the access level must no longer be 1.
        assertFalse(chat().getCurrentAccessLevel() == 1);
        // no account now: the blocked users screen asks to log in
        nav().navigate(R.id.nav_banned_users);
        // The blocked users screen is checked by its title view, which must show the
        // login_required string.
        await("log-in title", () -> controller.get().findViewById(R.id.content).findViewById(R.id.title) != null
                && context.getString(R.string.login_required).contentEquals(
                        ((TextView) controller.get().findViewById(R.id.content).findViewById(R.id.title)).getText()));
    }

    @Test
    public void accountSheetLogoutAsksAndShowsTheOnboarding() {
        start();
        menu("Account");
        await("account sheet", () -> ShadowAlertDialog.getLatestDialog() != null);
        android.app.AlertDialog sheet = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item index 2 of the account sheet leads to a second dialog, whose message formats
        // logout_message with the account's login.
        shadowOf(sheet).clickOnItem(2);
        android.app.AlertDialog question = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(context.getString(R.string.logout_message, "nina_p"), shadowOf(question).getMessage().toString());
        question.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        await("onboarding", () -> current() == R.id.nav_onboarding);
    }

    @Test
    public void menuOpensTheProfileAndStorePages() {
        MainActivity activity = start();
        activity.findViewById(R.id.menu_profile).performClick();
        // The profile tap starts an activity whose URI carries the login and campaign parameters.
        // getNextStartedActivity takes that intent off the queue, so the next assert sees only the
        // store's.
        assertEquals("https://www.community.example/en/users/nina_p?utm_campaign=chat&utm_content=profile",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.menu_main_action).performClick();
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + context.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void notificationsItemListsThePushGroupsWhoseRowOpensItsPushes() {
        NotificationsBase pushes = new NotificationsBase(StorageHelper.INSTANCE);
        // Two pushes saved straight into the notification store before start. The list is expected
        // to show them as two push groups.
        pushes.add(7, System.currentTimeMillis(), "alerts", "desk", "Rates are up");
        pushes.add(8, System.currentTimeMillis(), "news", "desk", "Markets open");
        start();
        menu("Notifications");
        await("both groups", () -> current() == R.id.nav_chats && adapter() != null && pushGroups().size() == 2);
        // Both the position and the group name come from the first push entry in adapter order, so
        // the row clicked is the group checked at the end.
        int position = pushGroup();
        String group = pushGroups().get(0);
        await("push row", () -> list().findViewHolderForAdapterPosition(position) != null);
        list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.selectable_view).performClick();
        // The push screen must list exactly one message, the single push saved in that group.
        await("its pushes", () -> current() == R.id.nav_push_messages && controller.get().findViewById(R.id.messageList) != null
                && ((RecyclerView) controller.get().findViewById(R.id.messageList)).getAdapter().getItemCount() == 1);
        // The push screen is opened with the group as its PUSH_GROUP argument.
        assertEquals(group, nav().getCurrentBackStackEntry().getArguments().getString("PUSH_GROUP"));
    }

    private List<String> pushGroups() {
        List<String> groups = new ArrayList<>();
        for (Object item : adapter().getItems()) {
            if (item instanceof DiffableItem.PushDialogEntry) {
                groups.add(((DiffableItem.PushDialogEntry) item).getGroup());
            }
        }
        return groups;
    }

    @Test
    public void hiddenAppBarTakesNoRoomAndSettingsStartsBelowTheShownOne() {
        start();
        View root = controller.get().findViewById(R.id.activity_root);
        View listToolbar = controller.get().findViewById(R.id.content).findViewById(R.id.toolbar);
        // With the app bar hidden on the list, the list's toolbar starts right at the root's top
        // padding, with no room left for the bar.
        assertEquals(top(root) + root.getPaddingTop(), top(listToolbar));

        openSettings();
        View appBar = controller.get().findViewById(R.id.appbar);
        // page() is the settings screen once shown. Waiting for a height makes sure it is laid out
        // before its position is read.
        await("settings laid out", () -> page().getHeight() > 0);
        assertEquals(View.VISIBLE, appBar.getVisibility());
        // The settings page must start at or below the bottom edge of the shown app bar.
        assertTrue(top(page()) >= top(appBar) + appBar.getHeight());
    }

    private void openSettings() {
        ((BottomNavigationView) controller.get().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.settings);
        await("settings", () -> current() == R.id.nav_settings);
    }

    private static int top(View view) {
        int[] at = new int[2];
        // getLocationInWindow fills x and then y, so index 1 is the top in window coordinates.
        view.getLocationInWindow(at);
        return at[1];
    }

    /** The view of the screen the main host shows. */
    private View page() {
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.content);
        // The child on top of the NavHostFragment, and requireView throws if it has no view yet.
        return host.getChildFragmentManager().getPrimaryNavigationFragment().requireView();
    }

    @Test
    public void darkInSettingsKeepsSettingsAndTheTabsStillOpenTheList() {
        start();
        openSettings();
        MainActivity before = controller.get();
        TabLayout modes = before.findViewById(R.id.tabs);
        // Choosing tab index 2 makes the wait below see a different MainActivity from
        // controller.get(), so the activity was recreated while staying on settings.
        modes.selectTab(modes.getTabAt(2));
        await("recreated", () -> controller.get() != before && current() == R.id.nav_settings);
        BottomNavigationView tabs = controller.get().findViewById(R.id.bottom_navigation);
        // After recreation the bottom navigation still marks settings as selected.
        assertEquals(R.id.settings, tabs.getSelectedItemId());
        tab(R.id.channels);
        // The channels tab must still lead back to the chat list after recreation.
        await("channels", () -> current() == R.id.nav_chats && tabs.getSelectedItemId() == R.id.channels);
    }

    @Test
    public void pushGroupIsListedWithAllChatsAndDeleted() {
        long group = chats();
        new NotificationsBase(StorageHelper.INSTANCE).add(7, System.currentTimeMillis(), "alerts", "desk", "Rates are up");
        // a chat push without a chat opens the start destination: every chat and the push groups
        start(new Intent(context, MainActivity.class).putExtra("PUSH_CATEGORY", "Chat"));
        // All three chat types and a push entry appear together in this one list.
        await("all chats", () -> rows().containsAll(List.of("3:Desk News", "2:Desk Team", "1:Tom Baker")) && pushGroup() >= 0);
        int position = pushGroup();
        await("push row", () -> list().findViewHolderForAdapterPosition(position) != null);
        // The push row's delete action is clicked without revealing it first, then confirmed.
        list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.delete_chat_id).performClick();
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        await("push group deleted", () -> pushGroup() < 0);
        // Deleting the push group leaves the chats in place, including the group's row.
        assertTrue(rows().contains("2:Desk Team"));
    }
}
