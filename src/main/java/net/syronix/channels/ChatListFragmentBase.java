package net.syronix.channels;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AdapterSource;
import unnamed.AttachmentHelper;
import unnamed.ChatAvailability;
import unnamed.ChatEventListener;
import unnamed.ChatViewModel;
import unnamed.SecondaryViewModel;
import unnamed.ViewAnimations;

/**
 * Base class for chat lists
 */
public abstract class ChatListFragmentBase extends HiltFragmentBaseWithLayout {
    protected RecyclerView recyclerView;
    protected ChatViewModel chatViewModel;
    protected SecondaryViewModel secondaryViewModel;
    /**
     * Fades the time spacer in over 300 ms while scrolling and out once idle.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (timeSpacer == null) {
                return;
            }
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                timeSpacer.animate().alpha(1.0f).setDuration(300);
            } else {
                timeSpacer.animate().alpha(0.0f).setDuration(300);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            AdapterSource linearAdapter = getAdapter();
            if (scrollButtonContainer != null && linearAdapter != null) {
                refreshTimeSpacer();
                // Either position may be NO_POSITION (-1) when no LinearLayoutManager is set.
                int lastVisible = findFirstVisible(recyclerView);
                int firstVisible = findFirstCompletelyVisible(recyclerView);
                int proximity = lastVisible - firstVisible;
                // The scroll button shows unless the last adapter item is reached; reaching it
                // refreshes the badge.
                boolean isBottom = lastVisible == linearAdapter.count() - 1;
                onVisibleRangeChanged(firstVisible, lastVisible);
                animateScrollButton(!isBottom);
                if (isBottom) {
                    refreshUnreadCount();
                }

                if (firstVisible + proximity >= linearAdapter.count()) {
                    onNearBottom();
                }
                // Also fires for NO_POSITION, since -1 is at most 1.
                if (firstVisible <= 1) {
                    onNearTop();
                }
            }
        }
    };
    ChatManager chatRepository;
    AttachmentHelper permissionChecker;
    ChatAvailability chatStatus;
    /**
     * Registered at construction because activity-result launchers must be registered before the
     * fragment is created.
     */
    private final ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
            result -> onPermissionsResult((Map<String, Boolean>) result));
    /**
     * Every event refreshes state here, while chatUpdateListener reacts only to event 25.
     */
    private final ChatEventListener newMessageListener = new ChatEventListener() {
        @Override
        public void onEvent(int event, int method, Object args) {
            updateAvailability();
        }
    };
    private final ChatEventListener chatUpdateListener = new ChatEventListener() {
        @Override
        public void onEvent(int event, int method, Object args) {
            if (event == 25) {
                updateAvailability();
            }
        }
    };
    private ChatTimeSpacer timeSpacer;
    private View scrollButtonContainer;
    private ImageButton scrollDownButton;
    private TextView unreadBadge;
    private View emptyView;
    private boolean chatAvailable = false;
    protected int unreadCount = 0;

    public ChatListFragmentBase() {
        super(2);
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // Relies on onCreate having set chatViewModel. The lifecycle owner lets LiveData in the
        // binding update the view.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_chat, container, false);
        binding.setLifecycleOwner(this);
        binding.setVariable(BR.viewModel, chatViewModel);
        return binding.getRoot();
    }

    protected abstract AdapterSource getAdapter();

    protected void refreshUnreadCount() {
        setUnreadCount(unreadCount);
    }

    protected int findFirstVisible(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager =
                    recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        }
        return RecyclerView.NO_POSITION;
    }

    protected final boolean isChatAvailable() {
        return chatAvailable;
    }

    /**
     * Negative counts add nothing; unreadCount only accumulates here.
     */
    protected void addUnread(int count) {
        if (count < 0) {
            count = 0;
        }
        unreadCount += count;
        if (recyclerView != null) {
            AdapterSource linearAdapter = getAdapter();
            if (linearAdapter != null) {
                int lastCompletelyVisible = findLastCompletelyVisible(recyclerView);
                if (lastCompletelyVisible + count >= linearAdapter.count()) {
                    setUnreadCount(0);
                }
            }
        }
        setUnreadCount(unreadCount);
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    private int findFirstCompletelyVisible(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager =
                    recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
        }
        return RecyclerView.NO_POSITION;
    }

    private int findLastCompletelyVisible(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager =
                    recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            }
        }
        return RecyclerView.NO_POSITION;
    }

    protected void onNearTop() {
    }

    protected void onNearBottom() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners live only between onStart and onStop. The immediate refresh picks up changes
        // missed while stopped.
        Publisher.subscribe(1030, newMessageListener);
        Publisher.subscribe(1020, chatUpdateListener);
        updateAvailability();
    }

    protected void onScrollButtonClick(View view) {
        // Ignores taps until the button is fully scaled in.
        if (view.getScaleX() == 1f) {
            scrollToLastItem();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Publisher.unsubscribe(1020, chatUpdateListener);
        Publisher.unsubscribe(1030, newMessageListener);
    }

    protected void onVisibleRangeChanged(int lastVisible, int firstVisible) {
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view,
                              @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.messageList);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        timeSpacer = view.findViewById(R.id.timeSpacer);
        scrollButtonContainer = view.findViewById(R.id.scrollButtonContainer);
        scrollDownButton = view.findViewById(R.id.scrollDownButton);
        unreadBadge = view.findViewById(R.id.unreadBadge);
        emptyView = view.findViewById(R.id.emptyView);
        if (scrollDownButton != null) {
            scrollDownButton.setOnClickListener(this::onScrollButtonClick);
        }
        // Restores the badge from the count kept across view recreation.
        setUnreadCount(unreadCount);

        requestPermissions();
    }

    /**
     * Updates only the badge, not unreadCount. Zero or negative hides it.
     */
    protected void setUnreadCount(int count) {
        if (unreadBadge != null && scrollButtonContainer != null) {
            unreadBadge.setText(String.valueOf(count));
            unreadBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    protected void updateAvailability() {
        boolean available = chatRepository.getCurrentAccessLevel() == 1 &&
                chatStatus.isAvailable();
        if (available != chatAvailable) {
            chatAvailable = available;
            onAvailabilityChanged();
        }
    }

    /** Rows below the top visible one: the scroll button shows while there are any. */
    protected void onBottomOffsetChanged(int offset) {
        if (scrollButtonContainer != null) {
            animateScrollButton(offset > 0);
        }
    }

    /** The chat server became usable or stopped being so (isChatAvailable tells which). */
    protected void onAvailabilityChanged() {
    }

    /**
     * Asks for storage below Android 13 and for notifications from 13 on. A permission is skipped
     * once a rationale is due. Nothing launches when the list is empty.
     */
    private void requestPermissions() {
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (!permissionChecker.hasStoragePermission() && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!permissionChecker.hasNotificationPermission() && !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                permissions.add(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
        if (!permissions.isEmpty()) {
            String[] permissionsArray = new String[permissions.size()];
            permissionLauncher.launch(
                    permissions.toArray(permissionsArray)
            );
        }
    }

    /**
     * Subtype 6 reloads, then scrolls to the end if forced or if the last fully visible item plus
     * added items reaches the old count. For example, old count 20, last visible 19 and 1 new item
     * gives 20 ≥ 20, so it scrolls. Other subtypes only reload or do nothing. The empty view is
     * updated either way.
     */
    protected void onChatEvent(int subtype, boolean forceScroll, long eventIndex) {
        if (recyclerView == null) {
            return;
        }

        AdapterSource adapter = getAdapter();
        if (adapter != null) {
            final int lastVisible = findLastCompletelyVisible(recyclerView);

            if (subtype == 6) {
                int itemCount = adapter.count();
                adapter.reload();
                int countDelta = adapter.count() - itemCount;

                if (forceScroll) {
                    recyclerView.scrollToPosition(adapter.count() - 1);
                } else if (lastVisible + countDelta >= itemCount) {
                    scrollToLastItem();
                }
            } else if (subtype == 4) {
                adapter.reload();
            } else if (subtype == 5) {
                adapter.reload();
            }
            if (emptyView != null) {
                emptyView.setVisibility(adapter.count() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    private void scrollToLastItem() {
        if (recyclerView != null) {
            AdapterSource adapter = getAdapter();
            if (adapter != null) {
                int count = adapter.count();
                recyclerView.scrollToPosition(count - 1);
            }
        }
    }

    /**
     * Appears only from fully hidden and hides only above 0.8 scale, so scroll callbacks do not
     * restart the animation. The caller ensures scrollButtonContainer is not null.
     */
    private void animateScrollButton(boolean visible) {
        boolean appear = visible && scrollButtonContainer.getScaleX() == 0f;
        boolean disappear = !visible && scrollButtonContainer.getScaleX() > 0.8f;

        if (appear) {
            ViewAnimations.scaleIn(scrollButtonContainer);
        } else if (disappear) {
            ViewAnimations.scaleOut(scrollButtonContainer);
        }
    }

    /**
     * Shows the time of the first attached child only while that child is partly scrolled above
     * the top. Other tag types keep the previous time.
     */
    private void refreshTimeSpacer() {
        if (timeSpacer == null) {
            return;
        }

        if (recyclerView == null || recyclerView.getChildCount() == 0) {
            timeSpacer.setVisibility(View.INVISIBLE);
            return;
        }

        View child = recyclerView.getChildAt(0);
        Object tag = child.getTag();
        if (tag instanceof ChatMessage) {
            ChatMessage message = (ChatMessage) tag;
            timeSpacer.setTime(message.time);
        } else if (tag instanceof PushMessage) {
            PushMessage message = (PushMessage) tag;
            timeSpacer.setTime(message.getTime());
        }

        if (child.getY() < 0f) {
            timeSpacer.setVisibility(View.VISIBLE);
        } else {
            timeSpacer.setVisibility(View.INVISIBLE);
        }
    }

    protected void updateEmptyView() {
        AdapterSource adapter = getAdapter();
        if (adapter != null && emptyView != null) {
            emptyView.setVisibility(adapter.count() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models are scoped to this fragment.
        chatViewModel = new ViewModelProvider(this).get(ChatViewModel.class);
        secondaryViewModel = new ViewModelProvider(this).get(SecondaryViewModel.class);
    }

    // Permission results are not used.
    public static void onPermissionsResult(Map<String, Boolean> isGranted) {
    }
}
