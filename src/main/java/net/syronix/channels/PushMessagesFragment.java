package net.syronix.channels;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;

import unnamed.AdapterSource;
import unnamed.AppSettings;
import unnamed.AttachmentCallback;
import unnamed.AttachmentHelper;
import unnamed.AttachmentLoader;
import unnamed.ChatEventListener;
import unnamed.ChatNotifier;
import unnamed.ChatRenderer;
import unnamed.ChatSync;
import unnamed.IconCache;
import unnamed.ImageCache;
import unnamed.ImageDownloader;
import unnamed.ImageLoadCallback;
import unnamed.ItemSource;
import unnamed.MiniatureType;
import unnamed.PreviewImage;
import unnamed.ProfileRepository;
import unnamed.PushFragmentHolder;
import unnamed.ShareHelper;

public class PushMessagesFragment extends InjectableFragment {
    private PushDialogItem currentGroup;

    private RecyclerView messageList;
    private MessagesAdapter messagesAdapter;

    WeakListenerHolder observable;
    private final WeakListenerHolder.Listener observer = new PushFragmentHolder(this);

    AttachmentHelper messageStore;
    NotificationsBase notifications;
    ProfileRepository profileRepository;
    ImageCache imageCache;
    AppSettings settings;
    AttachmentLoader preloader;
    ChatRenderer imageLoader;
    ChatSync notificationChannels;
    ChatManager loader;
    DownloadDispatcher downloadDispatcher;
    ShareHelper shareHelper;
    ChatNotifier emptyListener;

    static RecyclerView getRecyclerView(PushMessagesFragment fragment) {
        return fragment.messageList;
    }

    static MessagesAdapter getMessagesAdapter(PushMessagesFragment fragment) {
        return fragment.messagesAdapter;
    }

    static PushDialogItem getCurrentGroup(PushMessagesFragment fragment) {
        return fragment.currentGroup;
    }

    static void onTagClicked(PushMessagesFragment fragment, EnrichMessageTag tag) {
        fragment.loadPreview(tag);
    }

    private void onSelectionChanged(HashSet obj) {
        updateActionTitle(obj.size());
    }

    private void loadPreview(EnrichMessageTag tag) {
        PreviewImage preview = tag.getPreview();
        // Tags without a preview download nothing.
        if (preview == null) {
            return;
        }

        ImageLoadCallback callback = new ImageLoadCallback() {
            @Override
            public void onError(Exception e) {
                if (!PushMessagesFragment.this.isAdded()) {
                    return;
                }
                messagesAdapter.notifyDataSetChanged();
            }

            public void onLoaded(byte[] bitmapBytes) {
                if (!PushMessagesFragment.this.isAdded()) {
                    return;
                }

                // The bytes are stored whole as an Enrichment miniature under the preview key. The
                // list redraws only if storing succeeded.
                boolean success = new MiniatureBase().addByKind(MiniatureType.Enrichment, preview.getSource(), bitmapBytes, 0, bitmapBytes.length);
                if (success) {
                    messagesAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(Object obj) {
                onLoaded((byte[])obj);
            }
        };

        new ImageDownloader().download(tag.getImageUrl(), callback);
    }

    @Override
    protected boolean isAllSelected() {
        HashSet ids = (HashSet) selectedItems.getValue();
        if (ids == null) {
            return false;
        }

        // True when the selection covers every row: the select-all icon shows checked, and
        // onSelectAll then clears the selection.
        return this.messagesAdapter.getCount() == ids.size();
    }

    @Override
    protected void onSelectAll() {
        if (messagesAdapter == null || messagesAdapter.getCount() == 0) {
            return;
        }

        HashSet ids;
        // If not every row is selected, select them all; otherwise clear the selection.
        if (!isAllSelected()) {
            ids = new HashSet();
            for (int i = 0; i < messagesAdapter.getCount(); i++) {
                ids.add(messagesAdapter.getItemId(i));
            }
        } else {
            ids = new HashSet();
        }

        // The selection is replaced first, then the adapter recounts and redraws so the rows show
        // the new state.
        this.selectedItems.setValue(ids);
        messagesAdapter.refreshCount();
        messagesAdapter.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = R.layout.fragment_push_messages;
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    protected boolean setSelectionMode(boolean mode) {
        if (!super.setSelectionMode(mode)) {
            return false;
        }

        // Entering or leaving selection mode always starts from an empty selection. A base-class
        // refusal leaves it untouched.
        selectedItems.setValue(new HashSet());

        if (messagesAdapter != null) {
            messagesAdapter.refreshCount();
            messagesAdapter.refresh();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Activity activity = getActivity();
        if (activity == null) {
            return super.onOptionsItemSelected(menuItem);
        }

        int id = menuItem.getItemId();

        if (id == R.id.menu_search) {
            activity.startSearch(null, false, null, false);
            return true;
        }

        if (id == R.id.menu_share) {
            this.shareHelper.share(getActivity());
            return true;
        }

        // Other items go to the base class. The list is then recounted and redrawn whatever it
        // returns, so the adapter must already exist.
        boolean handled = super.onOptionsItemSelected(menuItem);
        messagesAdapter.refreshCount();
        messagesAdapter.refresh();
        return handled;
    }

    @Override
    protected AdapterSource getAdapter() {
        return this.messagesAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A missing "PUSH_GROUP" argument or an unknown group leaves currentGroup null, so the
        // adapter counts zero rows.
        Bundle args = getArguments();
        String groupParam = (args != null) ? args.getString("PUSH_GROUP") : null;

        this.currentGroup = (groupParam != null) ? notifications.getGroup(groupParam) : null;
        Context context = getActivity();

        if (currentGroup != null) {
            setTitle(currentGroup.getTitle());
        } else {
            setTitleRes(R.string.default_title);
        }

        if (currentGroup != null) {
            // Set only when a group is present. onPause clears it together with the 1008 subscription
            // made below.
            ChatSync.setActiveCategory(currentGroup.getCategory());
        }

        notificationChannels.requestSession(getActivity());

        Publisher.subscribe(1008, this.messageListener);

        // The count must be refreshed before the unread index below, which is derived from
        // getCount().
        this.messagesAdapter.refreshCount();
        this.messagesAdapter.refresh();

        // Mark the boundary between read and unread messages of the group
        if (groupParam != null && currentGroup != null) {
            int unreadCount = notifications.getUnreadCount(this.currentGroup.getGroup());
            // With 10 messages and 3 unread, the marker goes on position 10 - 1 - 3 = 6. A null
            // lookup result sets no marker.
            int targetIndex = messagesAdapter.getCount() - 1 - unreadCount;
            PushMessage message = notifications.getByPosition(targetIndex, currentGroup.getGroup());
            if (message != null) {
                messagesAdapter.setPivotId(message.getId());
            }
        }

        updateEmptyState(false);
        refreshMenu();

        int firstVisible = currentGroup != null ? notifications.getUnreadCount(this.currentGroup.getGroup()) : 0;
        // This uses the same arithmetic as the unread marker: 10 messages with 0 unread gives 9,
        // and an empty list gives -1.
        int scrollPos = messagesAdapter.getCount() - 1 - firstVisible;
        if (firstVisible > 0) {
            // Seeds the counter that onVisibleRangeChanged decrements as unread rows come into
            // view.
            unreadCount = firstVisible;
            setUnreadCount(firstVisible);
        }

        messageList.scrollToPosition(scrollPos);
    }

    @Override
    protected void onScrollButtonClick(View v) {
        super.onScrollButtonClick(v);

        if (currentGroup != null) {
            // Marks the whole group read, then cancels its notification by the category tag with
            // id 0.
            notifications.markCategoryAsRead(currentGroup.getGroup());
            Context context = getActivity();

            if (context != null) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                String channelId = ChatSync.getNotificationTag(currentGroup.getCategory());
                // getSystemService may return null, so the cancel is skipped in that case.
                if (manager != null) {
                    manager.cancel(channelId, 0);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ChatSync.clearActiveCategory();
        Publisher.unsubscribe(1008, this.messageListener);
    }

    @Override
    protected void onVisibleRangeChanged(int firstVisible, int lastVisible) {
        if (currentGroup == null) {
            return;
        }

        // Both bounds are inclusive. Only messages still marked new are marked read and counted
        // down.
        for (int i = firstVisible; i <= lastVisible; i++) {
            PushMessage message = notifications.getByPosition(i, currentGroup.getGroup());
            if (message == null || !message.isNew()) {
                continue;
            }

            notifications.markMessageAsRead(message.getId());
            // The group event is published only on the step that brings the counter to exactly
            // zero. If the counter starts at zero, it just goes negative.
            if (--unreadCount == 0) {
                Publisher.publish(1020, 35, 0, currentGroup);
            }
            setUnreadCount(unreadCount);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observable.setListener(observer);
        messageList = view.findViewById(R.id.messageList);

        messagesAdapter = new MessagesAdapter(selectedItems, messageStore, loader);
        messagesAdapter.setListener(new AttachmentCallback() {
            @Override
            public void onItemClick(Object o) {
                onTagClick(o);
            }

            public void onTagClick(Object o) {
                handleTag((EnrichMessageTag) o);
            }

            public void handleTag(EnrichMessageTag tag) {
                PushMessagesFragment.onTagClicked(PushMessagesFragment.this, tag);
            }
        });

        messageList.setAdapter(messagesAdapter);
        messagesAdapter.refreshCount();
        messagesAdapter.refresh();

        // Each selection change updates the action title with the number of selected ids.
        selectedItems.observe(getViewLifecycleOwner(), given ->
                onSelectionChanged((HashSet) given)
        );
    }

    private final ChatEventListener messageListener = new ChatEventListener() {
        @Override
        public void onEvent(int eventId, int param, Object data) {
            if (getActivity() == null) {
                return;
            }

            // The count is taken before the refresh so growth can be detected. The list scrolls
            // only when rows were added, never on deletion.
            int oldCount = messagesAdapter != null ? messagesAdapter.getCount() : 0;

            if (messagesAdapter != null) {
                messagesAdapter.refreshCount();
                messagesAdapter.refresh();
            }

            // New messages arrived: scroll to the top of the list
            if (messagesAdapter != null && oldCount < messagesAdapter.getCount() && messageList != null) {
                messageList.smoothScrollToPosition(0);
            }


            refreshMenu();
            updateEmptyState(false);
        }
    };

    @Override
    public void addMenuItems(Menu menu, MenuInflater inflater) {
        int total = notifications.total();

        IconCache iconCache = new IconCache(getContext());

        if (!screenManager.isTablet()) {
            MenuItem item1 = menu.add(0, R.id.menu_share, 1, R.string.share_title);
            // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS. Share appears only on non-tablet screens.
            item1.setShowAsAction(2);
            item1.setIcon(iconCache.getDrawable(R.drawable.ic_share));
        }

        MenuItem search = menu.add(0, R.id.menu_search, 2, R.string.search);
        search.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        search.setIcon(iconCache.getDrawable(R.drawable.ic_search));

        // The base menu items are added only while there is at least one notification in total.
        if (total > 0) {
            super.addMenuItems(menu, inflater);
        }
    }

    public void updateEmptyState(boolean isEnabled) {
        View rootView = getView();

        if (rootView == null) {
            return;
        }

        View recyclerView = rootView.findViewById(R.id.messageList);
        View emptyLayout;
        TextView errorTextView;

        try {
            emptyLayout = rootView.findViewById(R.id.empty_view);
            // The assignment to TextView can throw ClassCastException. In that case the view state
            // is left as it is.
            errorTextView = rootView.findViewById(R.id.empty_text);

            if (recyclerView == null || emptyLayout == null || errorTextView == null) {
                return;
            }
        } catch (ClassCastException e) {
            return;
        }

        // A non-empty list hides the empty layout. Otherwise the text depends on isEnabled, which
        // every caller here passes as false.
        if (messagesAdapter.getCount() != 0) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            return;
        }

        int stringRes = isEnabled ? R.string.empty_enabled : R.string.empty_disabled;
        errorTextView.setText(stringRes);

        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDeleteSelected() {
        if (messagesAdapter != null && currentGroup != null) {
            HashSet ids = (HashSet) selectedItems.getValue();
            if (ids != null) {
                // When every row is selected, the group is removed in one call; otherwise each id
                // is deleted separately.
                if (messagesAdapter.getCount() == ids.size()) {
                    notifications.deleteAllInGroup(currentGroup.getGroup());
                } else {
                    for (Long id : (HashSet<Long>) ids) {
                        long messageId = id;
                        notifications.delete(messageId);
                    }
                }
                selectedItems.setValue(new HashSet<>());
                messagesAdapter.refreshCount();
                messagesAdapter.refresh();
                // The empty listener fires only when the delete leaves the group with no messages.
                if (messagesAdapter.getCount() == 0) {
                    emptyListener.show();
                }
            }
        }
    }

    /**
     * count is cached and changes only in refreshCount, so callers recount before refresh.
     */
    class MessagesAdapter extends ChatMessageAdapter {
        private int count = 0;
        private PushDialogItem group;

        public MessagesAdapter(
                ItemSource itemSource,
                AttachmentHelper messageStore,
                ChatManager loader
        ) {
            super(
                    null,
                    itemSource,
                    PushMessagesFragment.this.getActivity(),
                    messageStore,
                    null,
                    loader,
                    preloader,
                    imageCache,
                    settings,
                    downloadDispatcher,
                    imageLoader,
                    profileRepository
            );
        }

        @Override
        protected Object getItem(int i, boolean b) {
            // Uses the group captured at the last refreshCount.
            return notifications.getByPosition(i, group.getGroup());
        }

        @Override
        protected boolean isSelectable() {
            return isSelectionMode();
        }

        @Override
        public int getCount() {
            return count;
        }

        public void refreshCount() {
            group = PushMessagesFragment.getCurrentGroup(PushMessagesFragment.this);

            if (group != null) {
                // With no group the count is 0, so no row asks getItem for a position.
                count = notifications.getCountInGroup(group.getGroup());
            } else {
                count = 0;
            }
        }
    }
}
