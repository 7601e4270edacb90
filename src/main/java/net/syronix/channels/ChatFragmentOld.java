/*
 * Runs the screen for one chat, whose id and optional text to send come from the fragment
 * arguments in onCreate. onViewCreated builds the message adapter and input views, so it must run
 * before onStart. onStart subscribes five listeners to numbered Publisher topics, and onStop
 * unsubscribes the same pairs. Those listeners react by calling updateChatState, scrollToLast and
 * the title and input refreshers, which share the loaded, scrollPosition and pendingState fields.
 * Attachments picked through the camera or a file picker come back in onActivityResult and are
 * added to chatViewModel, whose list feeds the attachment strip.
 */
package net.syronix.channels;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import unnamed.AppSettings;
import unnamed.AttachmentCallback;
import unnamed.AttachmentHelper;
import unnamed.AttachmentLoader;
import unnamed.AttachmentPreview;
import unnamed.ActionItem;
import unnamed.ActionMenu;
import unnamed.ChatAttachment;
import unnamed.ChatDialogOpener;
import unnamed.ChatNotifier;
import unnamed.ChatRenderer;
import unnamed.ChatSync;
import unnamed.ChatTitles;
import unnamed.ChatVisibility;
import unnamed.DialogHost;
import unnamed.FileInfo;
import unnamed.FileViewer;
import unnamed.ImageCache;
import unnamed.ChatAttachmentListAdapter;
import unnamed.KeyboardUtils;
import unnamed.LinkViewModel;
import unnamed.Logger;
import unnamed.MessageAction;
import unnamed.NetworkState2;
import unnamed.PermissionHelper;
import unnamed.ChatEventListener;
import unnamed.SwipeActionCallback;
import unnamed.ProfileRepository;
import unnamed.AdapterSource;

public class ChatFragmentOld extends ChatFragmentOldHiltBase implements
        View.OnClickListener,
        TextView.OnEditorActionListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Request codes are derived from resource ids plus one. onActivityResult compares against them
     * to tell a camera result from a picker result.
     */
    final static public int REQUEST_FILE = R.id.pickFile + 1;
    final static public int REQUEST_CAMERA = R.id.takePhoto + 1;

    /**
     * Set from the result of requestDialogOpen in updateChatState and cleared when the chat
     * becomes unavailable. While false, updateChatState does not return early, and onNearTop and
     * onNearBottom do nothing.
     */
    private boolean loaded = false;
    /**
     * Read from getDialogFlags. Integer.MAX_VALUE and negative values make scrollToLast jump to
     * the last item, and any other value is used as an adapter position.
     */
    private int scrollPosition = 0;

    private long chatId;
    private ChatMessageAdapter messageAdapter;

    ChatManager chatManager;
    AttachmentHelper attachmentHelper;
    AttachmentLoader attachmentLoader;
    ImageCache imageCache;
    AppSettings mediaLoader;
    DownloadDispatcher downloadDispatcher;
    FileViewer fileViewer;
    Logger logger;
    NetworkState2 networkState;
    ChatNotifier chatNotifier;
    ChatSync chatSync;
    ChatRenderer chatRenderer;
    ProfileRepository settingsProvider;
    DialogHost dialogHost;
    private EditText inputField;
    /**
     * The previous visible range, null until the first onVisibleRangeChanged call. No image loads
     * are triggered on that first call.
     */
    private Integer firstVisible;
    private Integer lastVisible;
    private View listContainer;
    private File cameraFile = null;
    private View sendButton;
    /**
     * Text from the "chat_send" argument. updateChatState sends it when it is not empty.
     */
    private String pendingSend;
    private View attachButton;
    /**
     * The item count seen at the last serial 5 file event, so a repeated event with an unchanged
     * count does not scroll again.
     */
    private int pendingState;
    private View emptyView;
    private View inputPanel;
    private AttachmentPreview chatToolbar;
    private LinkViewModel messageActions;
    /**
     * Number of items below the first visible one, as computed by updateScrollPosition.
     */
    private int bottomOffset;
    private RecyclerView attachmentList;

    /**
     * The adapter's listener hands an attachment to sendAttachment, which removes it from
     * chatViewModel. The list shown here is resubmitted from the view model's LiveData in
     * onCreate.
     */
    private final ChatAttachmentListAdapter messageListAdapter =
        new ChatAttachmentListAdapter().setListener(this::sendAttachment);

    /**
     * Reruns only when the dialog is not yet loaded or scrollPosition still asks for the end.
     * Otherwise repeated events would reset the pivot the user is reading from. The dialog is
     * opened, the adapter reloaded, the pivot chosen, and then the dialog is closed and marked
     * read.
     */
    private void updateChatState() {

        if (loaded && scrollPosition != Integer.MAX_VALUE) {
            return;
        }

        final ChatDialog chat = chatManager.getDialogById(chatId);
        scrollPosition = chatManager.getDialogFlags(chatId);

        loaded = chatManager.requestDialogOpen(chat);
        messageAdapter.reload();
        updateEmptyView();

        // send message
        if (!TextUtils.isEmpty(pendingSend)) {
            // After a send, -1 makes scrollToLast go to the last item, where the new message
            // appears.
            scrollPosition = -1;
            messageAdapter.resetPivot();
            chatManager.sendMessageWithAttachments(chat, pendingSend, null, null);
        } else if (chat != null) {
            // With 40 items, a flag of 40 or -1 resets the pivot. A flag of 12 pivots the adapter
            // on chat.lastAccess instead.
            if (scrollPosition == messageAdapter.computeItemCount() || scrollPosition < 0) {
                messageAdapter.resetPivot();
            } else {
                messageAdapter.setPivotId(chat.lastAccess);
            }
        }

        chatManager.requestDialogClose(chat);
        chatManager.markDialogRead(chat);
    }

    /**
     * With 40 items and scrollPosition at Integer.MAX_VALUE or -1, it scrolls to position 39. With
     * 12 it scrolls to 12, then posts updateScrollPosition so the offset is read later, after the
     * scroll request has had a chance to be laid out.
     */
    private void scrollToLast() {

        if (recyclerView == null) return;
        if (scrollPosition == Integer.MAX_VALUE) {
            recyclerView.scrollToPosition(messageAdapter.computeItemCount() - 1);
        } else if (scrollPosition >= 0) {
            recyclerView.scrollToPosition(scrollPosition);
            recyclerView.post(this::updateScrollPosition);
        } else {
            recyclerView.scrollToPosition(messageAdapter.computeItemCount() - 1);
        }
    }

    /**
     * getItem can return non-message rows, so only ChatMessage items reach onMessageChanged. That
     * is the same call the reply menu action makes.
     */
    private void showMessageAt(int position) {
        final Object item = messageAdapter.getItem(position, false);
        if (item instanceof ChatMessage) {
            chatViewModel.onMessageChanged((ChatMessage) item);
        }
    }

    /**
     * With 40 items and position 30 first visible, bottomOffset becomes 40 - 30 - 1 = 9 and is
     * passed to onBottomOffsetChanged.
     */
    private void updateScrollPosition() {
        int top = findFirstVisible(recyclerView);
        onBottomOffsetChanged(bottomOffset = messageAdapter.computeItemCount() - top - 1);
    }

    private void sendAttachment(ChatAttachment attachment) {
        chatViewModel.removeMessage(attachment);
    }

    /**
     * The which index follows the order of the values array in showAttachDialog: 0 camera, 1
     * images only, 2 any file. cameraFile is kept so onActivityResult can turn it into a Uri.
     */
    private void onAttachChoice(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                this.cameraFile = PermissionHelper.capturePhoto(this, REQUEST_CAMERA);
                break;
            case 1:
                PermissionHelper.openPicker(this, REQUEST_FILE, "image/*");
                break;
            case 2:
                PermissionHelper.openPicker(this, REQUEST_FILE, "*/*");
                break;
        }
    }

    /**
     * Losing focus hides the soft keyboard for that view.
     */
    private void onInputFocusChanged(View view, boolean hasFocus) {
        if (!hasFocus) {
            hideKeyboard(view);
        }
    }

    /**
     * Dismiss listener of the attachment preview. It clears the draft held in chatViewModel.
     */
    private void onInputDone() {
        chatViewModel.clearDraftMessage();
    }

    /**
     * Subscribed to topic 1039. Any pending delayed refresh is dropped because the adapter is
     * invalidated right away.
     */
    private final ChatEventListener messageChangeListener = new ChatEventListener() {
        @Override
        public void onEvent(int serial, int result, Object model) {
            if (recyclerView != null) {
                recyclerView.removeCallbacks(refreshRunnable);
            }
            getAdapter().invalidate();
        }
    };

    /**
     * Subscribed to topic 1040. The adapter refreshes at once, and a full invalidate and reload is
     * also scheduled two seconds later.
     */
    private final ChatEventListener dataChangeListener = new ChatEventListener() {
        @Override
        public void onEvent(int serial, int result, Object data) {
            scheduleRefresh();
            getAdapter().refresh();
        }
    };

    /**
     * Full rebuild run from scheduleRefresh. It invalidates, reloads and updates the empty view.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            getAdapter().invalidate();
            getAdapter().reload();
            updateEmptyView();
        }
    };

    /**
     * Subscribed to topic 1008 and forwarded as chat event 6 with a flag of result != 0. Only a
     * zero result with a nonzero serial adds one unread.
     */
    private final ChatEventListener typingListener = new ChatEventListener() {
        @Override
        public void onEvent(int serial, int result, Object model) {
            ChatFragmentOld.this.onChatEvent(6, result != 0, chatId);

            if (result == 0 && serial != 0) {
                addUnread(1);
            }
        }
    };

    /**
     * Subscribed to topic 1020, the same topic as fileEventListener. Serials 3, 4 and 5 reload
     * state, scroll, and forward the event. Events arriving while the fragment is detached are
     * dropped.
     */
    private final ChatEventListener chatStateListener = new ChatEventListener() {
        @Override
        public void onEvent(int serial, int result, Object model) {

            if (getActivity() == null) {
                return;
            }

            switch (serial) {
                case 3:
                case 4:
                case 5:
                    ChatFragmentOld.this.updateChatState();
                    ChatFragmentOld.this.scrollToLast();
                    ChatFragmentOld.this.onChatEvent(serial, result != 0, chatId);
                    break;
            }
        }
    };

    /**
     * Falls back to the generic chatTitle string when the dialog is missing or its title is empty.
     * The subtitle is only set alongside a real title.
     */
    private void updateTitle() {
        final ChatDialog dialog = chatManager.getDialogById(chatId);
        final String title = ChatTitles.getTitle(dialog);

        if (dialog != null && !TextUtils.isEmpty(title)) {
            setTitle(title);
            setSubtitle(ChatTitles.getSubtitle(chatManager, dialog, getContext()));
        } else {
            setTitleRes(R.string.chatTitle);
        }
    }

    /**
     * Removing the pending runnable before posting merges a burst of events into one refresh, 2000
     * ms after the last of them.
     */
    private void scheduleRefresh() {
        if (recyclerView != null) {
            recyclerView.removeCallbacks(refreshRunnable);
            recyclerView.postDelayed(refreshRunnable, 2000);
        }
    }

    /**
     * A writable dialog shows the input panel and hides the join button. Otherwise the panel is
     * hidden, and the join button shows only for a hidden dialog of type 3.
     */
    private void updateInputVisibility() {
        final ChatDialog dialog = chatManager.getDialogById(chatId);

        if (inputPanel != null) {
            if (ChatVisibility.canWrite(dialog)) {
                inputPanel.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                inputPanel.setVisibility(View.GONE);

                if (dialog != null && dialog.isHidden() && dialog.type == 3) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns null when the fragment has no context, and callers check for that.
     */
    private NotificationManager getNotificationManager() {
        final Context context = getContext();
        if (context != null) {
            return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return null;
    }

    /**
     * Subscribed to topic 1020. Every event first runs updateChatState, then acts on serial and
     * result.
     */
    private final ChatEventListener fileEventListener = new ChatEventListener() {

        // Any Throwable from the viewer is caught and logged, so a file that cannot be shown does
        // not crash the screen.
        private void showFile(Object data) {
            try {
                fileViewer.open(data);
            } catch (Throwable ignore) {
                logger.log("Chat", "unable to show file content");
            }
        }

        @Override
        public void onEvent(int serial, final int result, Object data) {

            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            updateChatState();

            // Scrolls only when the item count differs from the count stored at the previous
            // serial 5 event.
            if (serial == 5 &&
                pendingState != messageAdapter.computeItemCount()) {
                pendingState = messageAdapter.computeItemCount();
                scrollToLast();
            }

            if (serial == 0) {
                updateTitle();
                updateInputVisibility();
                new ChatDialogOpener().open(getActivity(), ChatFragmentOld.this);
            }

            // Acts only when data is a Long equal to this chat's id. The adapter check covers
            // events that arrive before onViewCreated.
            if (serial == 1 &&
                (data instanceof Long && ((Long) data).longValue() == chatId)) {
                    updateTitle();
                    updateInputVisibility();
                    new ChatDialogOpener().open(getActivity(), ChatFragmentOld.this);
                    if (messageAdapter != null) {
                        messageAdapter.reload();
                        updateEmptyView();
                    }
            }

            switch (serial)
            {
                // A result of -11 gives the not-available message, and any other negative gives
                // the open-failed message. A File with a result of exactly 0 is opened on the UI
                // thread.
                case 17:
                    if (result < 0) {
                        if (result == -11) {
                            Toast.makeText(activity,
                                R.string.fileNotAvailable, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity,
                                R.string.fileOpenFailed, Toast.LENGTH_LONG).show();
                        }
                    } else if (data instanceof File) {
                        if (result == 0) {
                            activity.runOnUiThread(() -> showFile(data));
                        }
                    }
                    break;
                // Access denied (-9) is reported only for dialogs of type 1, with the chat name in
                // the message.
                case 6:
                    if (result == -9) {
                        Resources resources = activity.getResources();
                        final ChatDialog chat = chatManager.getDialogById(chatId);

                        if (chat != null && (chat.type == 1)) {
                            Toast.makeText(activity, resources.getString(
                                    R.string.dialogAccessDenied, chat.name), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case -2:
                    if (result == -2) {
                        Toast.makeText(activity, activity.getResources().getString(
                            R.string.notConnected), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 16:
                    if (result == -9) {
                        Toast.makeText(activity, R.string.operationDenied, Toast.LENGTH_LONG).show();
                    }
                    break;
                // data is cast to ChatDialog. The notifier is shown only for this chat and only
                // outside dual-pane mode.
                case 14:
                    if (result > 0 && data != null) {
                        if (((ChatDialog) data).id == chatId) {
                            if (!networkState.isDualPane()) {
                                chatNotifier.show();
                            }
                        }
                    }
                    break;
                // For example, result 1 with data 42L reports success. A zero result, or data that
                // is not a Long, reports failure. The input panel is refreshed either way.
                case 23:
                    final long mid = data instanceof Long ?
                            ((Long) data).longValue() : 0;
                    final int message = result == 0 || mid == 0 ?
                            R.string.requestFailed : R.string.requestSucceeded;
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    updateInputVisibility();
                    break;
            }
        }
    };

    /**
     * Does nothing when detached, because the input method service is looked up through the
     * activity.
     */
    protected void hideKeyboard(View view) {
        final Activity activity = getActivity();
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns early when detached. The item order must match the indices handled in
     * onAttachChoice. The keyboard is hidden before the popup is shown, and the pivot is reset
     * afterwards.
     */
    public void showAttachDialog() {

        final Context context = getActivity();
        final Resources resources = context == null ? null : context.getResources();
        if (resources == null) {
            return;
        }

        final MenuPopup dialog = new MenuPopup(context, networkState);
        final CharSequence[] values = {
            resources.getString(R.string.attachCamera),
            resources.getString(R.string.attachGallery),
            resources.getString(R.string.attachFile)
        };

        dialog.setTitle(resources.getString(R.string.attachTitle));
        dialog.setItems(values, this::onAttachChoice);

        hideKeyboard(getView());
        dialogHost.showPopup(dialog);
        messageAdapter.resetPivot();
    }

    /**
     * Observer of replyMessage. A null value shows no keyboard, and otherwise the keyboard opens
     * on the input field.
     */
    private void showKeyboardFor(final ChatMessage message) {
        if (message != null) {
            KeyboardUtils.showKeyboard(getActivity(), inputField);
        }
    }

    /**
     * Loads every image attachment of the message at this position through mediaLoader.
     * Non-message rows are skipped.
     */
    private void downloadImageAt(int position) {

        final Object item = messageAdapter.getItem(position, false);
        if (item instanceof ChatMessage) {
            for (MessageAttachment attachment : ((ChatMessage) item).getAttachments()) {
                if (attachment.isImage()) {
                    mediaLoader.load(attachment);
                }
            }
        }
    }

    /**
     * Passed to the message adapter. A selected item is cast to ChatMessage and opens its action
     * menu.
     */
    private final AttachmentCallback messageActionListener =
        new AttachmentCallback() {

            @Override
            public void onItemSelected(Object item) {
                onMessageSelected((ChatMessage) item);
            }

            private void openMenu(ChatMessage item, View view, View temp) {
                ChatFragmentOld.this.showMessageMenu(item, view, temp);
            }

            public void onMessageSelected(final ChatMessage message) {

                // A position of -1 means the message is not in the filtered list, so no menu is
                // shown.
                final long position = chatManager.getFilterPosition(message.id);
                if (position == -1) {
                    return;
                }

                final RecyclerView recyclerView = ChatFragmentOld.this.recyclerView;
                // The holder is null when the row is not laid out on screen, and in that case
                // nothing happens.
                final RecyclerView.ViewHolder view = recyclerView.findViewHolderForAdapterPosition((int) position);

                if (view != null) {
                    final View temp = messageAdapter.createViewAt((int) position);
                    int displacement = 0;

                    // let the keyboard close before the menu is shown
                    if (KeyboardUtils.isKeyboardShown(getView())) {
                        KeyboardUtils.hideKeyboard(getActivity(), getView());
                        // The menu is delayed 50 ms when the keyboard was open, so it is placed
                        // after the keyboard starts to close. Otherwise the delay is 0.
                        displacement = 50;
                    }


                    final View holderView = view.itemView;
                    if (temp != null) {

                        holderView.postDelayed(() -> {
                            openMenu(message, holderView, temp);
                        }, displacement);
                    }
                }
            }

            @Override
            public void onItemAction(Object object) {
            }
        };

    /**
     * Only the reply action is handled. The message is looked up again by id, so a message that no
     * longer exists yields null and is ignored. track records the message and chat ids in the
     * LinkViewModel.
     */
    private void showMessageMenu(final ChatMessage message, View view, View temp) {

        final ActionMenu actionMenu = new ActionMenu(getActivity(), messageActions);
        actionMenu.setCallback(new AttachmentCallback() {
            @Override
            public void onItemSelected(Object object) {
            }

            @Override
            public void onItemAction(Object object) {
                onAction((ActionItem) object);
            }

            public void onAction(ActionItem action) {
                ChatMessage msg = null;

                if (action instanceof MessageAction) {
                    long screenIndex = ((MessageAction) action).getMessageId();
                    msg = chatManager.getMessageById(screenIndex);
                }

                if (msg != null) {
                    if (action.getActionId() == R.id.actionReply) {
                        chatViewModel.onMessageChanged(msg);
                    }
                }
            }
        });

        actionMenu.show(view, temp);
        messageActions.track(message.id, chatId);
    }

    /**
     * A swipe on a row calls showMessageAt with that row's position. Item animations are turned
     * off on the list.
     */
    private void initSwipeDelete() {
        SwipeActionCallback videoActionCallback = new SwipeActionCallback(getContext(), position -> {
            showMessageAt(position);
        });

        final ItemTouchHelper helper = new ItemTouchHelper(videoActionCallback);
        helper.attachToRecyclerView(recyclerView);
        recyclerView.setItemAnimator(null);
    }

    /**
     * Null until onViewCreated creates the adapter.
     */
    @Override
    protected AdapterSource getAdapter() {
        return messageAdapter;
    }

    /** This screen offers no selection of messages. */
    @Override
    protected boolean isAllSelected() {
        return false;
    }

    @Override
    protected void onDeleteSelected() {
    }

    /**
     * Until the first load has succeeded, reaching the top requests nothing.
     */
    @Override
    protected void onNearTop() {
        if (!loaded) return;
        final ChatDialog chat = chatManager.getDialogById(chatId);
        chatManager.requestDialogOpen(chat);
    }

    /**
     * Mirrors onNearTop, closing the dialog when the list nears the bottom.
     */
    @Override
    protected void onNearBottom() {
        if (!loaded) return;
        final ChatDialog chat = chatManager.getDialogById(chatId);
        chatManager.requestDialogClose(chat);
    }

    /**
     * Attaches the adapter, marks this chat as active with id 0 when the chat is missing,
     * subscribes the listeners, and refreshes title and input. State load, notification cancel,
     * layout listener and scroll happen only when the chat exists.
     */
    @Override
    public void onStart() {
        super.onStart();

        final ChatDialog chat = chatManager.getDialogById(chatId);
        showDialogActionBar(chat, true);
        if (recyclerView != null) {
            recyclerView.setAdapter(messageAdapter);
        }

        getActivity();
        ChatSync.setActiveDialog(chat == null ? 0 : chat.id);
        chatManager.setCurrentDialog(chat != null ? chat.id : 0);

        Publisher.subscribe(1020, fileEventListener);
        Publisher.subscribe(1008, typingListener);
        Publisher.subscribe(1020, chatStateListener);
        Publisher.subscribe(1040, dataChangeListener);
        Publisher.subscribe(1039, messageChangeListener);

        updateTitle();
        updateInputVisibility();
        chatSync.requestSession(getActivity());
        onChatEvent(4, false, chatId);

        if (chat != null) {

            updateChatState();
            final NotificationManager manager = getNotificationManager();
            if (manager != null) {
                // Cancels the notification tagged with the chat id as a string and id 0.
                manager.cancel(String.valueOf(chat.id), 0);
            }

            final View rootView = getView();
            if (rootView != null) {
                ViewTreeObserver observer = rootView.getViewTreeObserver();
                // Added only when the chat exists. onStop removes it either way.
                observer.addOnGlobalLayoutListener(this);
            }

            scrollToLast();
        }
    }

    /**
     * Undoes onStart: marks the dialog read, clears the current and active dialog, unsubscribes
     * each listener from the topic it joined, and detaches the adapter.
     */
    @Override
    public void onStop() {
        super.onStop();

        final ChatDialog chat = chatManager.getDialogById(chatId);
        showDialogActionBar(chat, false);
        chatManager.markDialogRead(chat);
        chatManager.setCurrentDialog(0);
        ChatSync.clearActiveDialog();

        Publisher.unsubscribe(1020, fileEventListener);
        Publisher.unsubscribe(1008, typingListener);
        Publisher.unsubscribe(1020, chatStateListener);
        Publisher.unsubscribe(1040, dataChangeListener);
        Publisher.unsubscribe(1039, messageChangeListener);

        final View view = getView();
        if (view != null) {
            ViewTreeObserver observer = view.getViewTreeObserver();
            observer.removeOnGlobalLayoutListener(this);
        }

        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
    }

    /**
     * Loads images for rows that scrolled out of view. Going from 10..20 to 13..25 loads positions
     * 10, 11 and 12. Going from 10..20 to 5..15 loads positions 20 down to 16.
     */
    @Override
    protected void onVisibleRangeChanged(int start, int end) {

        if (firstVisible != null &&
            lastVisible != null) {
            if (start > firstVisible) {
                for (int position = firstVisible; position < start; position++) {
                    downloadImageAt(position);
                }
            }
            if (lastVisible > end) {
                for (int position = lastVisible; position > end; position--) {
                    downloadImageAt(position);
                }
            }
        }
        firstVisible = start;
        lastVisible = end;
    }

    /**
     * Only the IME send action is consumed. It sends the draft and hides the keyboard, and other
     * actions return false.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            chatViewModel.sendDraft();
            hideKeyboard(view);
            return true;
        }
        return false;
    }

    /**
     * Creates messageAdapter, which onStart and the event listeners rely on. Input text is capped
     * at 5 * 1024 = 5120 characters. Swipe handling is installed only when the chat is writable.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ChatDialog chat = chatManager.getDialogById(chatId);

        messageAdapter = new ChatMessageAdapter(chat, null, getActivity(),
                attachmentHelper, messageActionListener, chatManager,
                attachmentLoader, imageCache, mediaLoader,
                downloadDispatcher, chatRenderer, settingsProvider);

        inputPanel = view.findViewById(R.id.inputPanel);
        inputField = view.findViewById(R.id.inputField);

        if (inputField != null) {
            inputField.setOnFocusChangeListener(this::onInputFocusChanged);
            inputField.setOnEditorActionListener(this);
            final InputFilter inputFilter = new InputFilter.LengthFilter(5 * 1024);
            final InputFilter[] filters = {inputFilter};
            inputField.setFilters(filters);
        }

        sendButton = view.findViewById(R.id.sendButton);
        // The join button is held as emptyView and shown by updateInputVisibility.
        emptyView = view.findViewById(R.id.joinButton);
        attachButton = view.findViewById(R.id.attachButton);

        if (attachButton != null) {
            attachButton.setOnClickListener(this);
        }

        if (emptyView != null) {
            emptyView.setOnClickListener(this);
        }

        listContainer = view.findViewById(R.id.listContainer);

        attachmentList = view.findViewById(R.id.attachmentList);
        if (attachmentList != null) {
            attachmentList.setAdapter(messageListAdapter);
        }

        chatToolbar = new AttachmentPreview(getContext(), view,
                chatManager).setDismissListener(this::onInputDone);

        chatViewModel.replyMessage.observe(getViewLifecycleOwner(), this::showKeyboardFor);

        if (ChatVisibility.canWrite(chat)) {
            initSwipeDelete();
        }
    }

    /**
     * The join button joins the dialog and resets the pivot. The attach button opens the attach
     * popup.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            final int id = view.getId();

            if (id == R.id.attachButton) {
                showAttachDialog();
            } else if (id == R.id.joinButton) {
                final ChatDialog dialog = chatManager.getDialogById(chatId);
                chatManager.joinDialog(dialog);
                messageAdapter.resetPivot();
            }
        }
    }

    /**
     * Both buttons follow chat availability. State is reloaded before loaded is cleared, so the
     * next call after the chat becomes unavailable passes the early return in updateChatState.
     */
    @Override
    protected void onAvailabilityChanged() {
        super.onAvailabilityChanged();

        if (sendButton != null) {
            sendButton.setEnabled(isChatAvailable());
        }
        if (attachButton != null) {
            attachButton.setEnabled(isChatAvailable());
        }

        updateChatState();

        if (!isChatAvailable()) {
            loaded = false;
        }
    }

    /**
     * Sums getTop up the parent chain until the parent is the root view. A view at 20 inside a
     * parent at 100 gives 120.
     */
    private int absoluteTop(View view) {
        if (view.getParent() == view.getRootView()) {
            return view.getTop();
        } else {
            return view.getTop() + absoluteTop((View) view.getParent());
        }
    }

    protected void initToolbar() {
    }

    @Override
    public void addMenuItems(Menu menu, MenuInflater inflater) {
    }

    /**
     * Only in dual-pane mode. If the panel top is 900, its height 100 and the visible bottom 700,
     * delta is 300, and the list shrinks by 300. A negative delta grows it.
     */
    @Override
    public void onGlobalLayout() {
        if (networkState.isDualPane()) {
            final FragmentActivity activity = getActivity();
            final View view = getView();

            if (activity == null || listContainer == null || view == null) {
                return;
            }

            // resize the list so that the input panel ends at the visible frame bottom
            final Rect r = new Rect();
            view.getWindowVisibleDisplayFrame(r);
            int delta = absoluteTop(inputPanel) + inputPanel.getHeight() - r.bottom;

            if (delta != 0) {
                final ViewGroup.LayoutParams params = listContainer.getLayoutParams();
                params.height -= delta;
                // The height is clamped at 0 so a large positive delta cannot give a negative
                // size.
                if (params.height < 0) {
                    params.height = 0;
                }
                listContainer.setLayoutParams(params);
            }
        }
    }

    /**
     * chat_id falls back to 0 when absent from the arguments. The attachment list follows the view
     * model's LiveData for the fragment's whole life.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            chatId = arguments.getLong("chat_id");
            pendingSend = arguments.getString("chat_send");
        }

        chatViewModel.getMessagesLiveData().observe(this, list -> messageListAdapter.submitList((java.util.List) list));
        messageActions = new ViewModelProvider(this).get(LinkViewModel.class);
    }

    /**
     * A camera result adds the saved file as a file Uri. A picker result adds the picked Uri, with
     * the file name as the second argument only when the MIME type is missing or does not contain
     * "image".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        final FragmentActivity activity = getActivity();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                if (this.cameraFile == null) {
                    logger.log("Chat", "take photo internal error");
                } else {
                    Uri imageUrl = Uri.fromFile(this.cameraFile);
                    chatViewModel.addMessage(new ChatAttachment(imageUrl.toString(), null));
                }
            }

            if (requestCode == REQUEST_FILE && data != null && activity != null) {
                final Uri uri = data.getData();
                final FileInfo file = FileInfo.of(getActivity(), uri);
                String imageUrl = null;
                if (file != null) {
                    String mimeType = file.getMimeType();
                    if (mimeType == null || !mimeType.contains("image")) {
                        imageUrl = file.getName();
                    }
                }

                chatViewModel.addMessage(new ChatAttachment(uri.toString(), imageUrl));
            }
        }
    }
}
