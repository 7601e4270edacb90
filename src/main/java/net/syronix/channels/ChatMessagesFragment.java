/*
 * Hosts one chat's paged message list with its input field, attachment chips, reply bar, unread
 * badge and toolbar, all driven by ChatDialogViewModel LiveData that setupViewModel observes on
 * the view lifecycle. Adapter load states reach a LoadingController, whose callbacks apply the
 * one-shot launch arguments and update the loading, progress and empty views. Those arguments are
 * scroll target, forward id and shared text or file. A jump to a message that is not yet loaded
 * asks the adapter for more rows and is retried from the adapter data observer as rows arrive,
 * using pendingScrollId and pendingHighlightId. onViewCreated fixes the setup order: arguments,
 * view model, toolbar, views, insets, swipe, permissions.
 */
package net.syronix.channels;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingData;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.syronix.channels.paging.ChatMessagesRecyclerView;

import unnamed.AccountInfo;
import unnamed.ActionDialog;
import unnamed.ActionItem;
import unnamed.ActionMenu;
import unnamed.AppSettings;
import unnamed.NavArguments;
import unnamed.AttachmentCallback;
import unnamed.AttachmentDialog;
import unnamed.AttachmentHelper;
import unnamed.AttachmentLoader;
import unnamed.AttachmentPresenter;
import unnamed.AttachmentPreview;
import unnamed.BadgeView;
import unnamed.ChatArguments;
import unnamed.ChatInfoFragment;
import unnamed.ChatAttachment;
import unnamed.ChatMessageRow;
import unnamed.ChatNotifier;
import unnamed.ChatPopupMenu;
import unnamed.ComplaintService;
import unnamed.EventBinder;
import unnamed.FileInfo;
import unnamed.FileViewer;
import unnamed.InputTextWatcher;
import unnamed.InsetsApplier;
import unnamed.InsetsPolicy;
import unnamed.ChatAttachmentListAdapter;
import unnamed.KeyboardUtils;
import unnamed.LinkViewModel;
import unnamed.LoadingController;
import unnamed.Logger;
import unnamed.MessageAction;
import unnamed.MessageAdapter;
import unnamed.MessageMenuDialog;
import unnamed.NetworkState2;
import unnamed.PermissionHelper;
import unnamed.PhotoCapture;
import unnamed.ProfileRepository;
import unnamed.ResultListener;
import unnamed.ScrollHelper;
import unnamed.SettingsStore;
import unnamed.SwipeActionCallback;
import unnamed.ViewAnimations;
import unnamed.ViewCompatUtils;

/**
 * The package-private service fields below are never assigned in this class, so they must already
 * be set when onViewCreated runs, because nearly every setup step reads them.
 */
public class ChatMessagesFragment extends ChatMessagesFragmentHiltBase {

    AccountInfo accountInfo;
    ChatManager chatRepository;
    Logger logger;
    ProfileRepository profileRepository;
    NotificationsBase notifications;
    ComplaintService complaintService;
    ChatNotifier chatNotifier;
    SettingsStore settingsStore;
    NetworkState2 networkState;
    AttachmentHelper attachmentHelper;
    AttachmentLoader attachmentLoader;
    AttachmentPresenter attachmentPresenter;
    DownloadDispatcher downloadDispatcher;
    FileViewer fileViewer;
    AppSettings appSettings;
    ResultListener permissionHelper;

    private LoadingController loadingController;
    private BadgeView suggestionsController;
    private AttachmentPreview replyBar;
    private ChatPopupMenu actionMenu;
    private LinkViewModel linkViewModel;
    private ChatDialogViewModel viewModel;

    private EditText inputField;
    private ImageButton attachButton;
    private ChatMessagesRecyclerView messagesList;
    private ChatAttachmentListAdapter suggestionsAdapter;
    private MessageAdapter messagesAdapter;
    private ChatMessagesLayoutManager messagesLayoutManager;
    private RecyclerView suggestionsList;
    private RelativeLayout sendButtonContainer;
    private LinearProgressIndicator progressBar;
    private LinearLayout subscribeContainer, emptyContainer;
    private View subscribeView, loadingView;

    /**
     * A value of -1 means none. It is read from the arguments and consumed once by applyForward,
     * which always resets it to -1.
     */
    private long forwardMessageId = -1L;
    /**
     * Read from the arguments and consumed once by applyScrollTarget, which moves it into
     * pendingScrollId and then resets it, so later load completions do not jump again.
     */
    private long scrollToMessageId = -1L;

    /**
     * Holds the message id whose jump is still waiting for that row to load; -1 means nothing is
     * pending. It is cleared only when applyPendingScroll finds the row.
     */
    private long pendingScrollId = -1L;

    /**
     * Bundle.getLong returns 0 when "chat_id" is absent. If there are no arguments at all the
     * field also stays 0, and that value is what bindDialog and the adapter receive.
     */
    private long chatId;
    /**
     * Same retry rule as pendingScrollId, for scrollToAndHighlight. When both are set, this one is
     * retried first.
     */
    private long pendingHighlightId = -1L;
    /**
     * sharedText and sharedFileUri are consumed by applyShareContent. If both are present only the
     * text is sent, and both are cleared afterwards.
     */
    private String sharedText;
    private Uri sharedFileUri;

    /**
     * The three launchers are registered as field initializers, which the Activity Result API
     * requires to happen before the fragment starts. The media picker accepts at most 5 items, and
     * its results go to onMediaUris.
     */
    private final ActivityResultLauncher imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(5), this::onMediaUris);
    private final ActivityResultLauncher filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onFilesPicked);
    private final ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onMapResult);

    /**
     * Posted 200 ms after the adapter is attached, this shows loadingView. refreshAfterLoad,
     * refreshIfNotEmpty and onLoadingChanged(false) remove it, so a load that finishes within 200
     * ms never shows that view.
     */
    private final Runnable scrollToBottomRunnable = new Runnable() {
        @Override
        public void run() { showView(loadingView); }
    };

    /**
     * Posted by showProgress(true) with a 100 ms delay, this fades the bar in over 150 ms.
     * showProgress(false) cancels it, so work shorter than the delay never shows the bar.
     */
    private final Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() { ViewAnimations.fadeIn(progressBar, 150); }
    };

    /**
     * start() returns a LiveData that delivers the captured image Uri. onMenuItem observes it to
     * add the attachment.
     */
    private final PhotoCapture photoCapture = new PhotoCapture(this);

    /**
     * Called by the input text watcher whenever the input text changes.
     */
    public static void onInputTextChanged(ChatMessagesFragment fragment, String text) {
        // The watcher calls this on every change, including changes made by setInputText, so each
        // change ends up in viewModel.setDraftText.
        fragment.onInputText(text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_chat_messages, container, false);
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached before anything else is torn down, and the base implementation
        // runs last, after complaintService is released.
        messagesList.setAdapter(null);
        // viewModel is assigned only in onViewCreated, hence the null guard. Passing false hides
        // the host action bar that updateToolbar shows in its non-managing branch.
        if (viewModel != null) {
            showDialogActionBar(viewModel.getDialog(), false);
        }
        // In dual-pane mode updateToolbar shows the popup menu, so it is hidden here and does not
        // outlive this view.
        if (networkState.isDualPane() && actionMenu != null) {
            actionMenu.setState(ChatPopupMenu.Visibility.HIDDEN);
        }
        setTitleDrawable(null);
        complaintService.release();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The base clears the toolbar's title on every resume.
        updateToolbar(getView());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is hidden whenever the fragment stops, so it does not stay open over
        // whatever screen comes next.
        KeyboardUtils.hideKeyboard(getActivity(), getView());
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        // The order matters. readArguments sets chatId before bindDialog uses it, and bindViews
        // creates messagesList before animateViews and setupSwipe touch it. The observers added in
        // setupViewModel receive nothing until the view lifecycle is STARTED, so the adapter
        // already exists by then.
        ensureActivity();
        readArguments();
        setupViewModel(view);
        updateToolbar(view);
        bindViews(view);
        animateViews();
        setupSwipe();
        requestPermissions();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            chatId = args.getLong("chat_id");
            // -1 is the "absent" sentinel that applyForward and applyScrollTarget test for.
            forwardMessageId = args.getLong("forward_message_id", -1L);
            scrollToMessageId = args.getLong("scroll_to_message_id", -1L);
            sharedText = args.getString("share_text");
            sharedFileUri = args.getParcelable("share_file_uri");
        }
    }

    private void setupViewModel(final View root) {
        // The view model is scoped to the fragment, not to its view, so it outlives a recreated
        // view. bindDialog is called again on every view creation.
        viewModel = new ViewModelProvider(this).get(ChatDialogViewModel.class);
        viewModel.bindDialog(chatId);
        getLifecycle().addObserver(viewModel);

        // Observing with the view lifecycle owner drops these observers in onDestroyView, so a
        // recreated view registers fresh ones without doubling them.
        viewModel.getMessages().observe(getViewLifecycleOwner(), this::onMessageEvent);
        viewModel.getEvents().observe(getViewLifecycleOwner(), e -> this.onToolbarEvent(root, e));
        viewModel.getMessageText().observe(getViewLifecycleOwner(), this::setInputText);
        viewModel.getReplyTarget().observe(getViewLifecycleOwner(), this::onReplyChanged);
        viewModel.getAttachments().observe(getViewLifecycleOwner(), this::updateSuggestions);
        // linkViewModel is used only by showMessageActions, which hands it to ActionMenu and
        // reports each opened message to it.
        linkViewModel = new ViewModelProvider(this).get(LinkViewModel.class);
    }

    private void onMessageEvent(final PagingData event) {
        // Passing the view lifecycle stops this paging submission when the view is destroyed.
        messagesAdapter.submitData(getViewLifecycleOwner().getLifecycle(), event);
    }

    private void onToolbarEvent(final View root, final UiEvent event) {
        // event.data is cast according to the type: boolean for the subscribe, chat-delete and
        // message-delete events, int for FILE_UPLOAD_ERROR. A payload of any other type throws
        // ClassCastException here.
        switch (event.type) {
            case LOADING: {
                showView(loadingView);
                break;
            }
            case UPDATE_TOOLBAR: {
                updateToolbar(root);
                break;
            }
            case UPDATE_SUBSCRIBE_STATE: {
                setSubscribeState((boolean) event.data);
                break;
            }
            case UPDATE_CONTROL_STATE: {
                updateControls();
                break;
            }
            case UPDATE_MESSAGES: {
                // The empty state is computed from the item count before the refreshed page
                // arrives. refreshAfterLoad and onLoadingChanged set it again once loading
                // finishes.
                viewModel.refreshPager();
                setViewVisible(emptyContainer, messagesAdapter.getItemCount() == 0);
                break;
            }
            case CHAT_DELETE: {
                onChatDeleted((boolean) event.data);
                break;
            }
            case FILE_UPLOAD_ERROR: {
                onUploadError((int) event.data);
                break;
            }
            case MESSAGE_DELETE: {
                onMessageDeleted((boolean) event.data);
                break;
            }
            case MESSAGE_SEEN:
            case ATTACHMENT:
            case CHAT_USER:
            case ENRICH_IMAGE: {
                // These events only refresh a list that already has rows. With 0 items nothing is
                // reloaded.
                if (messagesAdapter.getItemCount() > 0) {
                    viewModel.refreshPager();
                }
                break;
            }
            default: break;
        }
    }

    private void updateToolbar(final View root) {
        // Called from onViewCreated, onResume and UPDATE_TOOLBAR. In the managing branch each call
        // builds a new ChatPopupMenu and replaces actionMenu.
        final String chatName = viewModel.getDialogTitle();
        final String userName = viewModel.getSubtitle(requireContext());
        if (accountInfo.canManage()) {
            // The dual-pane layout uses the chat_menu_premium menu resource, and single-pane uses
            // chat_menu.
            actionMenu = new ChatPopupMenu(requireActivity(), requireContext(), root, networkState.isDualPane() ? R.menu.chat_menu_premium : R.menu.chat_menu)
                    .setAvatar(viewModel.getAvatar(requireContext()))
                    .setTitle(chatName)
                    .setTitleIcon(viewModel.isVerified() ? R.drawable.ic_verified : null)
                    .setSubtitle(userName)
                    .setOnBackClick(this::showSubscribeDialog)
                    .setOnInfoClick(this::showSubscribeOrPrompt);
            if (networkState.isDualPane()) {
                actionMenu.show();
            }
        } else {
            showDialogActionBar(viewModel.getDialog(), true);
            // A null or empty title falls back to DEFAULT_TITLE, and in that case no subtitle is
            // set.
            if (!TextUtils.isEmpty(chatName)) {
                setTitle(chatName);
                setSubtitle(userName);
            } else {
                setTitleRes(R.string.DEFAULT_TITLE);
            }
            setTitleDrawable(viewModel.isVerified() ? R.drawable.ic_verified : null);
            if (networkState.isDualPane()) {
                setToolbarCompact(true);
            }
        }
    }

    private void requestPermissions() {
        List<String> permissions = new ArrayList<>();
        // Below API 33 only storage write can be requested, and from API 33 only notifications. A
        // permission is skipped when the system says to show a rationale. On API 33 without
        // notification access, for example, the request is just POST_NOTIFICATIONS.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && !attachmentHelper.hasStoragePermission() && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && !attachmentHelper.hasNotificationPermission()
                && !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        // With nothing to ask for, no request is launched, so onMapResult is not called.
        if (!permissions.isEmpty()) {
            String[] array = new String[permissions.size()];
            permissionLauncher.launch(permissions.toArray(array));
        }
    }

    private void updateControls() {
        // This hides the subscribe progress view and re-enables the send container that
        // onSendClick disabled. That way the UPDATE_CONTROL_STATE reply to a subscription toggle
        // restores the button.
        hideView(subscribeView);
        setViewVisible(subscribeContainer, viewModel.canWrite());
        setViewVisible(sendButtonContainer, viewModel.isPreSubscribe());
        sendButtonContainer.setClickable(true);
    }

    private void animateViews() {
        // Insets are applied only in single-pane mode. In dual-pane mode these views keep their
        // layout padding.
        if (!networkState.isDualPane()) {
            final View scrollView = findViewInRoot(R.id.SCROLL_VIEW);
            ViewCompatUtils.applyInsets(scrollView, new InsetsApplier(scrollView,
                    InsetsPolicy.DEFAULT.horizontal(), InsetsPolicy.DEFAULT.vertical(), 1));

            final List<View> subViews = Arrays.asList(messagesList, suggestionsController.getContentView(), loadingView, emptyContainer);
            for (View view : subViews) {
                // loadingView and emptyContainer get a scale of 0.5 and every other view gets 1.
                // For example, messagesList receives 1f.
                final float scale = view.equals(loadingView) || view.equals(emptyContainer) ? 0.5f : 1f;
                ViewCompatUtils.applyInsets(view, new InsetsApplier(view,
                        InsetsPolicy.DEFAULT.horizontal(), InsetsPolicy.DEFAULT.vertical(), 0, scale));
            }
        }
    }

    private void setupSwipe() {
        // canWrite is checked once, at view creation. A later change in write access neither adds
        // nor removes the swipe handler.
        if (viewModel.canWrite()) {
            attachSwipeToDelete();
        }
    }

    private void setupMessages() {
        // Runs at the end of bindViews, after suggestionsController and replyBar exist, because
        // the scroll listener and the adapter callbacks set up here use them.
        messagesList = (ChatMessagesRecyclerView) findViewInRoot(R.id.MESSAGES_LIST);
        messagesLayoutManager = new ChatMessagesLayoutManager(messagesList.getContext());
        messagesList.setLayoutManager(messagesLayoutManager);

        // Adapter callbacks are routed as follows. preview goes to sendText, which opens the text
        // as a URL. status goes to onReplyClick. attachment goes to uploadAttachment, which opens
        // the file. message goes to onMessageUpdated, which shows the action menu.
        messagesAdapter = new MessageAdapter(chatId,
                chatRepository,
                appSettings,
                downloadDispatcher,
                attachmentLoader,
                attachmentPresenter)
                .setPreviewListener(this::sendText)
                .setStatusListener(this::onReplyClick)
                .setAttachmentListener(this::uploadAttachment)
                .setMessageListener(this::onMessageUpdated);
        // LoadingController calls showProgress for its visible state, refreshAfterLoad for its
        // empty state and onLoadingChanged for loading changes.
        loadingController = new LoadingController()
                .setOnVisible(this::showProgress)
                .setOnEmpty(this::refreshAfterLoad)
                .setOnLoading(this::onLoadingChanged);
        messagesAdapter.addLoadStateListener(loadingController);
        messagesList.setAdapter(messagesAdapter);
        // Insertions are forwarded to the fragment's onItemRangeRemoved and removals to its
        // onItemRangeInserted. That makes the unread-count and retry logic run on insertions, and
        // the header rebind run on removals.
        messagesAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                ChatMessagesFragment.this.onItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                ChatMessagesFragment.this.onItemRangeInserted(positionStart, itemCount);
            }
        });

        // This gives the first page 200 ms to arrive before the loading view is shown.
        messagesList.postDelayed(scrollToBottomRunnable, 200L);

        suggestionsList = (RecyclerView) findViewInRoot(R.id.SUGGESTIONS_LIST);
        suggestionsAdapter = new ChatAttachmentListAdapter()
                .setListener(this::onSuggestionPicked);
        suggestionsList.setAdapter(suggestionsAdapter);

        messagesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // With p as the first visible position, the badge is shown only when p > 0, and
                // pending state below p is cleared. For example, p = 0 hides the badge.
                final int firstCompletelyVisibleItemPosition = messagesLayoutManager.getFirstVisiblePosition();
                suggestionsController.setVisibleAnimated(firstCompletelyVisibleItemPosition > 0);
                suggestionsController.clearPendingIfBelow(firstCompletelyVisibleItemPosition);
                suggestionsController.updateCount(firstCompletelyVisibleItemPosition);
            }
        });
    }

    private void bindViews(final View view) {
        // The attach button runs onAttachClick, which sends the message. The emoji button opens
        // the attachment menu through onEmojiClick.
        inputField = (EditText) findViewInRoot(R.id.INPUT_FIELD);
        inputField.addTextChangedListener(new InputTextWatcher(this));
        attachButton = (ImageButton) findViewInRoot(R.id.ATTACH_BUTTON);
        attachButton.setOnClickListener(this::onAttachClick);
        findViewInRoot(R.id.EMOJI_BUTTON).setOnClickListener((v) -> onEmojiClick(view, v));
        loadingView = findViewInRoot(R.id.LOADING_VIEW);
        progressBar = (LinearProgressIndicator) findViewInRoot(R.id.PROGRESS_BAR);
        subscribeContainer = (LinearLayout) findViewInRoot(R.id.SUBSCRIBE_CONTAINER);
        emptyContainer = (LinearLayout) findViewInRoot(R.id.EMPTY_CONTAINER);
        subscribeView = findViewInRoot(R.id.SUBSCRIBE_VIEW);
        sendButtonContainer = (RelativeLayout) findViewInRoot(R.id.SEND_CONTAINER);
        sendButtonContainer.setOnClickListener(this::onSendClick);
        // This needs subscribeView, subscribeContainer and sendButtonContainer, which are all
        // assigned above, and the viewModel set in setupViewModel.
        updateControls();

        // Clicking the badge jumps to its pending count. Dismissing the reply bar clears the reply
        // target through onScrollEnd.
        suggestionsController = new BadgeView(requireContext(), view)
                .setClickListener(this::scrollToLastUnread);
        replyBar = new AttachmentPreview(requireContext(), view, chatRepository)
                .setDismissListener(this::onScrollEnd);

        setupMessages();
    }

    private void onReplyChanged(final ChatMessageRow message) {
        // A non-null reply target opens the keyboard so the reply can be typed right away. Null
        // only clears the bar.
        if (message != null) KeyboardUtils.showKeyboard(requireContext(), inputField);
        replyBar.setMessage(message);
    }

    private void setInputText(final String text) {
        // setText fires the text watcher, which pushes the text to setDraftText, and it also moves
        // the cursor. Skipping equal text avoids both.
        if (!Objects.equals(text, inputField.getText().toString())) {
            inputField.setText(text);
        }
    }

    private void onInputText(final String text) {
        viewModel.setDraftText(text);
    }

    private void onScrollEnd() {
        viewModel.clearReplyTarget();
    }

    private void updateSuggestions(final List<ChatAttachment> list) {
        suggestionsAdapter.submitList(list);
        // A null or empty list hides the chip row. For example, removing the last chip submits an
        // empty list and hides it.
        setViewVisible(suggestionsList, list != null && !list.isEmpty());
    }

    private void onAttachClick(View view) {
        // The text is captured before the view model sends, and its hint animation is posted to
        // run afterwards.
        sendPendingText();
        viewModel.sendMessage();
    }

    private void onEmojiClick(View rootView, View view) {
        showAttachMenu(rootView);
    }

    private void onSendClick(View view) {
        // The container stays unclickable until updateControls runs again, which blocks repeated
        // toggles while one is in flight.
        showView(subscribeView);
        sendButtonContainer.setClickable(false);
        viewModel.toggleSubscription();
    }

    private void onMessageSelected(final int pos) {
        // The position comes from the swipe callback, and the row at that position becomes the
        // reply target.
        viewModel.setReplyTarget(messagesAdapter.getMessage(pos));
    }

    private void onSuggestionPicked(final ChatAttachment file) {
        viewModel.removeAttachment(file);
    }

    private void uploadAttachment(final MessageAttachment fileId) {
        fileViewer.open(attachmentLoader.getFile(fileId));
    }

    private void sendPendingText() {
        if (!TextUtils.isEmpty(inputField.getText())) {
            final String text = inputField.getText().toString(); // pending text
            // The text is copied first because the field may change before the posted animation
            // runs.
            inputField.post(() -> disableInputWithHint(text));
        }
    }

    private void setSubscribeState(final boolean subscribe) {
        // true shows SUBSCRIBED, and false shows SUBSCRIBE.
        showToastRes(subscribe ? R.string.SUBSCRIBED : R.string.SUBSCRIBE);
    }

    private void sendText(final String text) {
        profileRepository.openUrl(requireContext(), text);
    }

    private void scrollToLastUnread() {
        // takePendingCount returns -1 when nothing is pending, and that maps to position 0. A
        // pending 7, for example, scrolls to position 7.
        int offset = suggestionsController.takePendingCount();
        if (offset == -1) offset = 0;
        ScrollHelper.scrollTo(messagesList, offset);
    }

    private void showSubscribeOrPrompt() {
        // Managing accounts get a ChatInfoFragment shown through the child manager. Others
        // navigate to chat properties, in content_right when dual-pane and otherwise in content.
        if (accountInfo.canManage()) {
            final ChatInfoFragment infoFragment = new ChatInfoFragment();
            infoFragment.withChatId(chatId);
            infoFragment.show(getChildFragmentManager(), infoFragment.getTag());
        } else {
            final int resId = networkState.isDualPane() ? R.id.content_right : R.id.content;
            final NavArguments args = new ChatArguments(chatId);
            chatNotifier.navigate(resId, R.id.chat_properties_fragment, args.toBundle());
        }
    }

    private void showMessageDialog(final ChatMessageRow message) {
        final MessageMenuDialog dialog = new MessageMenuDialog().withMessage(message);
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    private void showProgress(final Boolean visible) {
        // true only schedules the delayed fade-in. false cancels it and fades out over 200 ms,
        // whether or not the bar was ever shown.
        if (visible) {
            progressBar.postDelayed(hideProgressRunnable, 100L);
        } else {
            progressBar.removeCallbacks(hideProgressRunnable);
            ViewAnimations.fadeOut(progressBar, 200);
        }
    }

    private void applyScrollTarget() {
        // scrollToMessageId is reset even when the row was not found, because pendingScrollId
        // keeps the target for the retries.
        if (scrollToMessageId != -1L) {
            pendingScrollId = scrollToMessageId;
            applyPendingScroll();
            scrollToMessageId = -1L;
        }
    }

    private void applyPendingScroll() {
        if (pendingScrollId != -1L) {
            final int pos = messagesAdapter.findPositionById(pendingScrollId);
            if (pos == -1) {
                // target not loaded yet: load more and retry once items arrive
                progressBar.setAlpha(1f);
                messagesAdapter.selectLastItem();
            } else {
                ViewAnimations.hideImmediately(progressBar);
                // Example: a target at position 4 in a list of 20 scrolls to position 5, offset by
                // the full list height. pendingScrollId is then cleared so later insertions do not
                // jump again.
                messagesLayoutManager.scrollToPositionWithOffset(pos < messagesAdapter.getItemCount() ? pos + 1 : pos, messagesList.getHeight());
                pendingScrollId = -1L;
            }
        }
    }

    private void scrollToMessage(final long id) {
        // A position of -1 does nothing. The list scrolls only when the row is off screen, and the
        // row is then rebound so that the highlight set by applyPendingLoad is drawn.
        final int pos = messagesAdapter.findPositionById(id);
        if (pos != -1) {
            if (!messagesLayoutManager.isPositionVisible(pos)) {
                ScrollHelper.scrollTo(messagesList, pos);
            }
            messagesAdapter.notifyItemChanged(pos);
            if (pos > 0) {
                // The badge count becomes the row's position. For example, position 12 gives a
                // count of 12, and position 0 leaves the count unchanged.
                suggestionsController.setCount(pos);
            }
        }
    }

    private void showDeleteDialog(final Object sender) {
        final ActionDialog dialog = new ActionDialog()
                .setHeader(R.drawable.ic_dialog_info, R.color.DIALOG_STYLE);
        // The name comes from a ChatDialog sender and is "??" for anything else, including null.
        final String name = sender instanceof ChatDialog ? ((ChatDialog) sender).name : "??";
        // The dialog's only button is labelled CANCEL, and it just dismisses the dialog.
        dialog.setMessage(getString(R.string.DELETE_CONFIRM_TITLE, name))
                .setPositiveButton(getString(R.string.CANCEL), v -> dialog.dismiss());
        dialog.show(getParentFragmentManager(), null);
    }

    private void attachSwipeToDelete() {
        // Swiping a row passes its adapter position to onMessageSelected.
        final SwipeActionCallback callback = new SwipeActionCallback(getContext(), this::onMessageSelected);
        final ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(messagesList);
    }

    private void showAttachMenu(final View rootView) {
        final AttachmentDialog dialog = new AttachmentDialog()
                .setOnChoice(this::onMenuItem);
        // Showing the dialog while the keyboard is closing would mean working against the resize,
        // hence the wait below.
        if (KeyboardUtils.isKeyboardShown(rootView)) {
            // wait for the keyboard to hide before showing the dialog
            KeyboardUtils.hideKeyboard(requireActivity(), rootView);
            // The dialog is shown after a 250 ms delay, and only in the keyboard-open case.
            rootView.postDelayed(() -> showPopup(dialog), 250L);
        } else {
            showPopup(dialog);
        }
    }

    private void showPopup(final AttachmentDialog dialog) {
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    private void onMenuItem(final int choice) {
        final Intent intent;
        if (choice == R.string.ATTACH_IMAGE_OPTION) {
            final LiveData liveUri = photoCapture.start(requireContext());
            final ChatDialogViewModel model = viewModel;
            liveUri.observe(getViewLifecycleOwner(), uri -> model.addFileAttachment((Uri) uri));
        } else if (choice == R.string.ATTACH_FILE_OPTION) {
            if (!ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(requireContext())) {
                intent = PermissionHelper.createIntent("image/*");
                filePickerLauncher.launch(intent);
            } else {
                imagePickerLauncher.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
            }
        } else {
            intent = PermissionHelper.createIntent("*/*");
            filePickerLauncher.launch(intent);
        }
    }

    private void scrollToAndHighlight(final long messageId) {
        // If the row is not loaded, the bar is shown, the id is kept in pendingHighlightId and
        // more rows are requested. The insertion handler then retries. Once the row is found, the
        // pending id is cleared.
        final int pos = messagesAdapter.findPositionById(messageId);
        if (pos == -1) {
            progressBar.setAlpha(1f);
            pendingHighlightId = messageId;
            messagesAdapter.selectLastItem();
        } else {
            ViewAnimations.hideImmediately(progressBar);
            // If the last visible position is already at or after the target, no jump is made, and
            // highlightItem does not shift the list.
            final boolean lastVisible = messagesLayoutManager.isLastVisibleAtOrAfter(pos);
            if (!lastVisible) {
                messagesLayoutManager.scrollToPosition(pos);
            }
            // Posting defers the highlight until the scroll has laid the rows out, so the view
            // holder can be found.
            messagesList.post(() -> this.highlightItem(lastVisible, pos));
            pendingHighlightId = -1L;
        }
    }

    private void highlightItem(final boolean immediately, final int pos) {
        if (!immediately) {
            // After a jump the list moves back by a third of its height. A 900 px list, for
            // example, gives scrollBy(0, -300).
            messagesList.scrollBy(0, -(messagesList.getHeight() / 3));
        }
        final RecyclerView.ViewHolder holder = messagesList.findViewHolderForAdapterPosition(pos);
        // Only AttachmentMessageHolder rows flash. A holder that is not laid out comes back null
        // and gets no highlight.
        if (holder instanceof MessageAdapter.AttachmentMessageHolder) {
            ViewAnimations.highlight(holder.itemView, R.color.FADE_START,
                    R.color.FADE_END, 800, true);
        }
    }

    private void onItemRangeRemoved(int position, int itemCount) {
        // Nothing happens until the loading controller reports ready, so the initial page load
        // does not count as new messages.
        if (loadingController.isReady()) {
            if (position == 0) {
                boolean loadingMore = true;
                // loadingMore stays true only when every inserted row from 0 to itemCount-1 is
                // null or the user's own message. In that case the list returns to position 0.
                for (int i = 0; i < itemCount; i++) {
                    final ChatMessageRow message = messagesAdapter.getMessage(i);
                    if (message != null && !message.isOwn()) {
                        loadingMore = false;
                    }
                }
                if (loadingMore) {
                    ScrollHelper.scrollTo(messagesList, 0);
                } else {
                    if (messagesLayoutManager.getFirstVisiblePosition() > 0) {
                        // Example: a badge count of 3 plus 2 inserted rows gives 5, and the row at
                        // position 4 is highlighted and rebound.
                        int countUnread = suggestionsController.getCount() + itemCount;
                        suggestionsController.setCount(countUnread);
                        int pos = countUnread - 1;
                        final ChatMessageRow msg = messagesAdapter.getMessage(pos);
                        if (msg != null) {
                            messagesAdapter.setHighlightedId(msg.getId());
                            messagesAdapter.notifyItemChanged(pos);
                        }
                    }
                    // When the user is still near position 0 and not scrolling, the list follows
                    // the new rows to position 0.
                    if (messagesLayoutManager.getFirstVisiblePosition() < 2 && messagesList.isScrollIdle()) {
                        ScrollHelper.scrollTo(messagesList, 0);
                    }
                }
                viewModel.markDialogRead();
            } else if (pendingHighlightId != -1L) {
                scrollToAndHighlight(pendingHighlightId);
            } else if (pendingScrollId != -1L) {
                applyPendingScroll();
            }
        }
    }

    private void onItemRangeInserted(int position, int itemCount) {
        if (position > 0) {
            // Removals end up here. The row just before the removal point is rebound with the
            // HEADER payload, so a removal at 5, for example, rebinds row 4. A removal at 0
            // rebinds nothing.
            messagesAdapter.notifyItemChanged(position - 1, MessageAdapter.MessageChange.HEADER);
        }
    }

    private void onMapResult(final Map map) {
    }

    private void onChatDeleted(final boolean deleted) {
        // A successful delete shows chatNotifier only in single-pane mode. A failed delete opens
        // the confirmation dialog for the chat fetched by chatId.
        if (deleted) {
            if (!networkState.isDualPane()) {
                chatNotifier.show();
            }
        } else {
            showDeleteDialog(chatRepository.getDialogById(chatId));
        }
    }

    private void onMessageDeleted(final boolean deleted) {
        // Only a successful delete reloads the pager. false changes nothing.
        if (deleted) {
            viewModel.refreshPager();
        }
    }

    private void onFilesPicked(final ActivityResult result) {
        // Cancelled results and results without data are ignored.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            final Intent data = result.getData();
            // A multi-select ClipData takes precedence over getData, and each clip item becomes
            // one attachment.
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    final Uri uri = data.getClipData().getItemAt(i).getUri();
                    final FileInfo info = FileInfo.of(requireActivity(), uri);
                    viewModel.addImageAttachment(uri, info);
                }
            } else if (data.getData() != null) {
                final Uri uri = data.getData();
                final FileInfo info = FileInfo.of(requireActivity(), uri);
                viewModel.addImageAttachment(uri, info);
            }
        }
    }

    private void onMediaUris(final List<Uri> uris) {
        // A null list adds nothing. Otherwise each Uri becomes an attachment together with its
        // FileInfo.
        if (uris != null) {
            for (final Uri uri : uris) {
                final FileInfo info = FileInfo.of(requireActivity(), uri);
                viewModel.addImageAttachment(uri, info);
            }
        }
    }

    private void showSubscribeDialog() {
        chatNotifier.show();
    }

    private void onReplyClick(final ChatMessageRow message) {
        // The clicked row's position is stored as the badge's pending count, so a badge click
        // later returns to it. The list then jumps to the replied-to message.
        final int pos = messagesAdapter.findPositionById(message.getId());
        suggestionsController.setPendingCount(pos);
        scrollToAndHighlight(message.getReplyTo().getId());
    }

    private void onMessageUpdated(final ChatMessageRow message) {
        // The message's position in the list. -1, or a holder that is not on screen, shows no menu.
        final long messagePos = messagesAdapter.findPositionById(message.getId());
        // The position is cast back to int for the RecyclerView calls.
        if (messagePos != -1) {
            final RecyclerView.ViewHolder holder = messagesList.findViewHolderForAdapterPosition((int) (messagePos));
            if (holder != null) {
                // The menu is given both the on-screen holder view and a separately inflated view
                // of the same row.
                final View itemView = messagesAdapter.inflateItemView((int) (messagePos));
                if (itemView != null) {
                    showMessageActions(message, holder.itemView, itemView);
                }
            }
        }
    }

    private void showMessageActions(final ChatMessageRow message,
                                    final View parentView,
                                    final View chatMessageView) {
        // A new menu is built for every call. The callback looks the message up again by id, so a
        // row removed while the menu was open is skipped.
        final ActionMenu actionMenu = new ActionMenu(getActivity(), linkViewModel);
        actionMenu.setCallback(new AttachmentCallback() {
            @Override
            public void onDetached(Object id) {
                EventBinder.unobserve(this, id);
            }

            @Override
            public void onAction(Object result) {
                handleAction((ActionItem) result);
            }

            private void handleAction(final ActionItem action) {
                if (action instanceof MessageAction) {
                    final long messageId = ((MessageAction) action).getMessageId();
                    final int position = messagesAdapter.findPositionById(messageId);
                    if (position != -1) {
                        final ChatMessageRow message = messagesAdapter.getMessage(position);
                        if (message != null) {
                            // ACTION_DELETE sets the message as the reply target, and
                            // ACTION_FORWARD opens MessageMenuDialog for it. Other action ids do
                            // nothing.
                            if (action.getActionId() == R.id.ACTION_DELETE) {
                                viewModel.setReplyTarget(message);
                            } else if (action.getActionId() == R.id.ACTION_FORWARD) {
                                showMessageDialog(message);
                            }
                        }
                    }
                }
            }
        });
        actionMenu.show(parentView, chatMessageView);
        // The message id and chatId are reported to linkViewModel after the menu is shown.
        linkViewModel.track(message.getId(), chatId);
    }

    private void disableInputWithHint(final String hint) {
        // The attach button stays disabled until enableInput runs at the end of the animation, so
        // a second send cannot start during it.
        attachButton.setClickable(false);
        inputField.setHint(hint);
        // The field slides up by its own height over 200 ms.
        ViewAnimations.slideOutThen(inputField, -inputField.getHeight(), 200,
                true, this::enableInput);
    }

    private void enableInput() {
        attachButton.setClickable(true);
        // Alpha is reset to 0 so that showWithFocus starts from hidden, and the normal hint
        // replaces the sent text.
        inputField.setAlpha(0f);
        ViewAnimations.showWithFocus(inputField);
        inputField.setHint(R.string.INPUT_HINT);
    }

    private void onUploadError(final int code) {
        // Code -11 selects UPLOAD_ERROR_LIMIT, and every other code shows UPLOAD_ERROR. -1, for
        // example, shows UPLOAD_ERROR.
        showToastRes(code == -11 ? R.string.UPLOAD_ERROR_LIMIT : R.string.UPLOAD_ERROR);
    }

    private void applyShareContent() {
        if (sharedText != null) {
            viewModel.sendText(sharedText);
        } else if (sharedFileUri != null) {
            viewModel.sendFile(sharedFileUri);
        }
        // Both fields are cleared whatever was sent, so a repeated refreshAfterLoad does not send
        // again.
        sharedText = null;
        sharedFileUri = null;
    }

    private void applyForward() {
        if (forwardMessageId != -1L) {
            viewModel.replyToMessage(forwardMessageId);
        }
        forwardMessageId = -1L;
    }

    private void applyPendingLoad() {
        // The value returned by getDialogTime is used as a message id for the highlight and the
        // scroll, and -1 skips both. The dialog is marked read in every case.
        final long position = viewModel.getDialogTime();
        if (position != -1L) {
            messagesAdapter.setHighlightedId(position);
            // Posting runs the scroll after the current layout pass has placed the rows.
            messagesList.post(() -> scrollToMessage(position));
        }
        viewModel.markDialogRead();
    }

    private void refreshAfterLoad() {
        // Each apply step resets its own state, so on later calls only applyPendingLoad and the
        // view updates have any effect.
        applyScrollTarget();
        applyForward();
        applyShareContent();
        applyPendingLoad();
        // Cancelling the delayed runnable first keeps the loading view from showing after it has
        // been hidden.
        messagesList.removeCallbacks(scrollToBottomRunnable);
        hideView(loadingView);
        setViewVisible(emptyContainer, messagesAdapter.getItemCount() == 0);
    }

    private void refreshIfNotEmpty() {
        // With 0 items nothing changes, so the delayed loading view can still appear while the
        // first page loads.
        if (messagesAdapter.getItemCount() > 0) {
            messagesList.removeCallbacks(scrollToBottomRunnable);
            hideView(loadingView);
            setViewVisible(emptyContainer, messagesAdapter.getItemCount() == 0);
        }
    }

    private void onLoadingChanged(final Boolean loading) {
        // true posts an empty-list check. false finishes the loading display and marks the dialog
        // read.
        if (loading) {
            messagesList.post(this::refreshIfNotEmpty);
        } else {
            messagesList.removeCallbacks(scrollToBottomRunnable);
            hideView(loadingView);
            setViewVisible(emptyContainer, messagesAdapter.getItemCount() == 0);

            viewModel.markDialogRead();
        }
    }
}
