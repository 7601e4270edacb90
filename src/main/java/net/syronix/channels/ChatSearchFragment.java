/*
 * Search screen with two tabs: page 0 lists messages that match a text filter, and page 1 lists
 * matching chats. onResume sets the title, adjusts the tab bar, applies the filter, subscribes to
 * Publisher channel 1020 and re-selects the stored tab; onPause unsubscribes. Events 22 and 29
 * pass chat results into ChatDialogAdapter, and updateVisibility then picks the list, empty or
 * no-results view for the current tab. Tapping a chat opens its messages in the right pane on
 * dual-pane layouts, or in the main content otherwise.
 */
package net.syronix.channels;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AttachmentHelper;
import unnamed.ChatDialogItemView;
import unnamed.ChatEventListener;
import unnamed.ChatNotifier;
import unnamed.DataChangeListener;
import unnamed.IconCache;
import unnamed.MessagesSearchRequest;
import unnamed.NetworkState2;

public class ChatSearchFragment extends ChatSearchFragmentHiltBase implements View.OnClickListener, ChatEventListener, AdapterView.OnItemClickListener {
  NetworkState2 networkState2;
  ChatNotifier navigator7;
  ChatManager chatManager2;
  AttachmentHelper dataSource;
  NotificationsBase notifications;
  WeakListenerHolder dataObservable;
  private ChatDialogAdapter dialogAdapter;
  private ListView dialogList;
  private View emptyView;
  private MessageSearchAdapter messageSearchAdapter;
  private RecyclerView messageList;

  private View noResultsView;
  // Pending query
  private String messagesFilter;

  private TabBar tabBar;
  private View[] tabPages;
  // Last selected page
  private static int pageIndex;
  // Chat search result has arrived
  private boolean searchDone;

  private final WeakListenerHolder.Listener dataListener;

  public ChatSearchFragment() {
    // Slot 0 holds the messages page and slot 1 the chat list, matching the tab indices.
    tabPages = new View[2];
    searchDone = false;
    dataListener = new DataChangeListener(this);
  }

  /**
   * Lists found chats in two groups, separated by a header when both have entries.
   */
  private static class ChatDialogAdapter extends BaseAdapter {
    /**
     * TYPE_CONTACT is left at the default 0, so the three row types are 0, 1 and 2, matching
     * getViewTypeCount.
     */
    private static int TYPE_CONTACT;
    private static int TYPE_DIALOG = 1;
    private static int TYPE_HEADER = 2;
    private final Context context;
    private final NotificationsBase notifications;
    private final ChatManager chatController;
    private List<ChatDialog> userList;
    private List<ChatDialog> dialogList;

    public ChatDialogAdapter(Context context, ChatManager controller, NotificationsBase notifications) {
      this.context = context;
      this.chatController = controller;
      this.notifications = notifications;
      // Both lists start empty, so getCount and getItem never see null.
      setContacts(null);
      setDialogs(null);
    }

    private void removeDuplicates() {
      // The guard matters during construction: setContacts runs before dialogList exists.
      if (userList == null || dialogList == null) return;

      // Drop chats that are already listed in the first group
      for (int i = 0; i < dialogList.size(); i++) {
        ChatDialog chatDialog = dialogList.get(i);
        long dlgId = chatDialog.id;
        for (int j = 0; j < userList.size(); j++) {
          ChatDialog listed = userList.get(j);
          if (listed.id == dlgId) {
            // Removing entry i shifts the later entries down, so i-- re-checks the same index.
            // This edits the list given to setDialogs in place. Example: dialogs [A,B] and
            // contacts [B] leave dialogs [A].
            dialogList.remove(i);
            i--;
            break;
          }
        }
      }
    }

    private View getHeaderView(View view, ViewGroup parent) {
      if (view == null) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.list_header, parent, false);
      }
      TextView textView = view.findViewById(R.id.header_title);
      if (textView != null) textView.setText(R.string.chats_header);
      return view;
    }

    public void setContacts(List<ChatDialog> chats) {
      if (chats == null) userList = new ArrayList<>();
      else userList = chats;
      removeDuplicates();
      notifyDataSetInvalidated();
    }

    public void setDialogs(List<ChatDialog> dialogs) {
      if (dialogs == null) dialogList = new ArrayList<>();
      else dialogList = dialogs;
      removeDuplicates();
      notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
      // Example: 2 contacts and 3 dialogs give 6 rows, with the header row at position 2.
      return dialogList.size() + userList.size() + (dialogList.size() > 0 && userList.size() > 0 ? 1 : 0);
    }

    @Override
    public Object getItem(int i) {
      // Contacts come first, then the header row (returned as null), then dialogs. With 2
      // contacts, i=3 maps to dialogList[0].
      if (i < userList.size()) return userList.get(i);

      i -= userList.size();
      if (userList.size() > 0) {
        if (i == 0) return null;
        i--;
      }

      return dialogList.get(i);
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    @Override
    public int getViewTypeCount() {
      return 3;
    }

    @Override
    public int getItemViewType(int i) {
      // The header appears only when both groups are non-empty, and it sits right after the last
      // contact.
      if (dialogList.size() > 0 && userList.size() > 0 && i == userList.size()) return TYPE_HEADER;
      if (i < userList.size()) return TYPE_CONTACT;

      return TYPE_DIALOG;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
      View view2 = view;
      int i3 = getItemViewType(i);
      if (i3 == TYPE_HEADER) {
        view2 = getHeaderView(view, parent);
      } else {
        ChatDialog chatDialog = (ChatDialog) getItem(i);
        ChatDialogItemView chatDialogItemView;
        if (view instanceof ChatDialogItemView) chatDialogItemView = (ChatDialogItemView) view;
        else chatDialogItemView = new ChatDialogItemView(context, chatController, notifications);
        chatDialogItemView.setUnreadMarkEnable(false);
        chatDialogItemView.setData(chatDialog);
        // Only the last contact row hides the unread mark. With 2 contacts, row 1 hides it and row
        // 0 shows it.
        chatDialogItemView.setUnreadMarkVisible(i3 != TYPE_CONTACT || i + 1 != userList.size());
        view2 = chatDialogItemView;
        // Only rows from the second group get the chat description as a subtitle.
        if (i3 == TYPE_DIALOG) chatDialogItemView.setSubtitle(chatDialog.description);
      }
      return view2;
    }
  }

  /**
   * Positions first cover the notifications' filtered items, then chatManager2's filtered
   * messages. Counts are cached, so getCount changes only after refreshCounts.
   */
  private class MessageSearchAdapter extends ChatMessageAdapter {
    private int dialogCount = 0;
    private String lastFilter;
    private int messageCount = 0;

    public MessageSearchAdapter(AttachmentHelper dataSource) {
      super(null, null, ChatSearchFragment.this.getActivity(), dataSource, null, ChatSearchFragment.this.chatManager2, ChatSearchFragment.this.attachmentLoader, ChatSearchFragment.this.imageCache, ChatSearchFragment.this.mediaLoader, ChatSearchFragment.this.downloadDispatcher, ChatSearchFragment.this.chatRenderer, ChatSearchFragment.this.settingsProvider);
    }

    @Override
    protected Object getItem(int index, boolean unsnt) {
      // Example: with messageCount 3, index 4 returns chatManager2.getFilteredMessage(1).
      if (index < messageCount) return ChatSearchFragment.this.notifications.getFiltered(index);
      return ChatSearchFragment.this.chatManager2.getFilteredMessage(index - messageCount);
    }

    @Override
    protected boolean isSelectable() {
      return ChatSearchFragment.this.isSelectionMode();
    }

    @Override
    public int getCount() {
      return messageCount + dialogCount;
    }

    public void refreshCounts() {
      lastFilter = getMessagesFilter(ChatSearchFragment.this);
      if (lastFilter != null) {
        messageCount = ChatSearchFragment.this.notifications.filteredCount();
        dialogCount = (int) ChatSearchFragment.this.chatManager2.getFilteredCount();
      } else {
        messageCount = 0;
        dialogCount = 0;
      }
    }
  }

  /**
   * Shows the list or the matching empty state for the selected tab.
   */
  private void updateVisibility() {
    boolean z;
    // A missing tab bar is treated as the messages tab.
    if (tabBar == null) z = true;
    else if (tabBar.getSelected() == 0) z = true;
    else z = false;
    if (z) {
      z = messageSearchAdapter != null && messageSearchAdapter.getCount() > 0;
      // On the messages tab, the no-results view is always hidden, and the empty view shows only
      // when the adapter has no rows.
      noResultsView.setVisibility(View.GONE);
      emptyView.setVisibility(z ? View.GONE : View.VISIBLE);
      messageList.setVisibility(z ? View.VISIBLE : View.GONE);
      return;
    }
    if (tabBar == null) z = false;
    else if (tabBar.getSelected() == 1) z = true;
    else z = false;
    if (z) {
      z = dialogAdapter != null && dialogAdapter.getCount() > 0;
      // On the chat tab with no rows, the no-results view shows before event 22 arrives and the
      // empty view shows after it. When there are rows, only the list shows.
      noResultsView.setVisibility(!searchDone && !z ? View.VISIBLE : View.GONE);
      emptyView.setVisibility(searchDone && !z ? View.VISIBLE : View.GONE);
      dialogList.setVisibility(z ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Applies the query to messages and chats and refreshes the list.
   */
  private void applyFilter(String search) {
    // getString and the adapters need the fragment to be attached, so the method returns early
    // when it is not.
    if (!isAdded()) return;
    notifications.filter(search);
    chatManager2.filterDialogs(search);
    setSubtitle(getString(R.string.search_results) + " " + messagesFilter);
    // refreshCounts must run before refresh so that the adapter's getCount reflects the new
    // filter.
    messageSearchAdapter.refreshCounts();
    messageSearchAdapter.refresh();
    updateVisibility();
  }

  private void selectTab(int index) {
    // The index is stored before the view check, so a call made before the views exist still
    // records the page.
    pageIndex = index;
    // Views may not exist yet
    if (messageList == null || dialogList == null) return;

    // Display the appropriate page index
    for (int i = 0; i < tabPages.length; i++) {
      if (tabPages[i] != null) tabPages[i].setVisibility(index == i ? View.VISIBLE : View.GONE);
    }
    // Every switch to the chat tab sends a new search request built from the filter and the list's
    // view id. Clearing searchDone first makes the no-results view show until the result arrives.
    if (index == 1) {
      searchDone = false;
      chatManager2.sendCommand(new MessagesSearchRequest(messagesFilter, dialogList.getId()));
    }
    updateVisibility();
  }

  /**
   * Read by MessageSearchAdapter.refreshCounts to get the current filter.
   */
  static String getMessagesFilter(ChatSearchFragment fragment) {
    return fragment.messagesFilter;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_chat_search, container, false);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Activity activity = getActivity();
    if (activity == null) return super.onOptionsItemSelected(item);
    if (item.getItemId() == R.id.menu_search) {
      // Start global search
      activity.startSearch(null, false, null, false);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public void updateTabs() {
    if (tabBar == null) return;

    // Access level 2 hides the tab bar and forces the messages tab. The dual-pane layout also
    // hides the tab bar but keeps the current selection.
    if (chatManager2.getCurrentAccessLevel() == 2) {
      tabBar.setVisibility(View.GONE);
      tabBar.setSelected(0);
    }
    else if (networkState2.isDualPane()) tabBar.setVisibility(View.GONE);
    else {
      tabBar.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    getActivity();
    setTitleRes(R.string.search);
    updateTabs();
    applyFilter(messagesFilter);
    Publisher.subscribe(1020, this);
    // selectTab runs last so that visibility follows the tab bar's current selection after the
    // filter is applied.
    selectTab(tabBar == null ? 0 : tabBar.getSelected());
  }

  @Override
  public void onPause() {
    super.onPause();
    Publisher.unsubscribe(1020, this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    dataObservable.setListener(dataListener);
    Bundle args = getArguments();
    if (args != null) {
      // Arguments override the stored page and filter before any views are built from them.
      messagesFilter = args.getString("MESSAGES_FILTER");
      pageIndex = args.getInt("PAGE", pageIndex);
    }
    super.onViewCreated(view, savedInstanceState);
    dialogAdapter = new ChatDialogAdapter(getActivity(), chatManager2, notifications);
    messageSearchAdapter = new MessageSearchAdapter(dataSource);
    messageList = view.findViewById(R.id.messages_list);
    dialogList = view.findViewById(R.id.chats_list);
    emptyView = view.findViewById(R.id.empty_view);
    noResultsView = view.findViewById(R.id.no_results);
    tabPages[0] = view.findViewById(R.id.messages_page);
    // The chat list view itself serves as page 1.
    tabPages[1] = dialogList;
    tabBar = view.findViewById(R.id.tab_bar);
    if (dialogList != null) {
      dialogList.setAdapter(dialogAdapter);
      dialogList.setOnItemClickListener(this);
    }
    if (tabBar != null) {
      tabBar.setOnItemSelected(this);
      // Restores the last page. selectTab later applies the matching visibility in onResume.
      tabBar.setSelected(pageIndex);
    }
    if (messageList != null) {
      messageList.setLayoutManager(new LinearLayoutManager(view.getContext()));
      messageList.setAdapter(messageSearchAdapter);
    }
  }

  @Override
  public void onEvent(int command, int code, Object data) {
    // Events that arrive while the fragment is detached are ignored.
    if (getActivity() == null) return;
    updateTabs();
    if (command == 0) dialogAdapter.notifyDataSetChanged();
    else if (command == 22) {
      searchDone = true;
      // The data must be a list of ChatDialog. setDialogs drops entries already shown among the
      // contacts.
      dialogAdapter.setDialogs((List<ChatDialog>) data);
      updateVisibility();
    }
    else if (command == 29) {
      dialogAdapter.setContacts((List<ChatDialog>) data);
      updateVisibility();
    }
    else if (command == 4 || command == 5) {
      // Refresh notifications and dialogs
      messageSearchAdapter.refresh();
      updateVisibility();
    }
  }

  @Override
  public void addMenuItems(Menu menu, MenuInflater inflater) {
    MenuItem menuItem = menu.add(0, R.id.menu_search, 1, null);
    menuItem.setIcon(new IconCache(getContext()).getDrawable(R.drawable.ic_search));
    // Value 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so the search icon always sits in the action bar.
    menuItem.setShowAsAction(2);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.tab_messages) selectTab(0);
    else if (id == R.id.tab_chats) selectTab(1);
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
    Object obj;
    // getItem returns null for the header row, so tapping the header does nothing.
    if (dialogAdapter == null) obj = null;
    else obj = dialogAdapter.getItem(i);
    if (obj instanceof ChatDialog) {
      ChatDialog chatDialog = (ChatDialog) obj;
      chatManager2.canJoin(chatDialog);
      // Navigation happens only when chatManager2 already knows a chat with this id.
      if (chatManager2.getDialogById(chatDialog.id) != null) {
        Bundle bundle = new Bundle();
        bundle.putLong("chat_id", chatDialog.id);
        // The dual-pane layout opens the chat beside this list; otherwise it replaces the main
        // content.
        int targetId = networkState2.isDualPane() ? R.id.content_right : R.id.content;
        navigator7.navigate(targetId, R.id.nav_chat_messages, bundle);
      }
    }
  }
}
