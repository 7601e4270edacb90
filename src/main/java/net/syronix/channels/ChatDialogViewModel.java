/*
 * View model for one chat dialog screen. It keeps the compose draft (text, attachments, reply
 * target) in DraftCache under the dialog id and mirrors it into observable sources, exposes a
 * paged message list, and turns Publisher callbacks into UiEvent objects on one events stream.
 * bindDialog must run first: it sets dialogId, restores the draft and builds the pager that
 * getMessages and refreshPager rely on. onStart subscribes the three listeners and onDestroy
 * unsubscribes them.
 */
package net.syronix.channels;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelKt;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.paging.InvalidatingPagingSourceFactory;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingDataTransforms;
import androidx.paging.PagingLiveData;
import androidx.paging.PagingSource;

import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionMenu;
import unnamed.ActionMenuFactory;
import unnamed.ChatAttachment;
import unnamed.ChatDraft;
import unnamed.ChatEventListener;
import unnamed.ChatMessageRow;
import unnamed.ChatTitles;
import unnamed.ChatVisibility;
import unnamed.CloseableViewModel;
import unnamed.DraftCache;
import unnamed.FileInfo;
import unnamed.ItemSource;
import unnamed.MainThreadHandler;
import unnamed.MessageLoader;
import unnamed.NetworkState2;
import unnamed.SessionStore;
import unnamed.TaskExecutor;

public class ChatDialogViewModel extends CloseableViewModel implements DefaultLifecycleObserver {

    private final SessionStore sessionStore;
    /**
     * Handed to every MessageLoader created for the pager.
     */
    private final TaskExecutor settings;
    private final DraftCache draftCache;
    /**
     * Only isDualPane is read from it, to double the page sizes in setupPaging.
     */
    private final NetworkState2 featureFlags;
    /**
     * Kept so refreshPager can invalidate the current source; the factory then calls
     * createPagingSource for a fresh loader.
     */
    private InvalidatingPagingSourceFactory pager;

    private final ChatManager chatStore;

    /**
     * These sources mirror the current draft for observers; getDraft also reads them back to seed
     * a new draft.
     */
    private final ItemSource attachments = new ItemSource();
    private final ItemSource messageText = new ItemSource();
    private LiveData messages;
    private final ItemSource replyTarget = new ItemSource();
    private final ItemSource events = new ItemSource();

    /**
     * Held in fields so the same instance can be removed from the main handler before being posted
     * again.
     */
    private final Runnable refreshRunnable;
    private final Runnable resubscribeRunnable;

    /**
     * Stays 0 until bindDialog sets it; every store and cache lookup uses it.
     */
    private long dialogId;
    /**
     * Last dialog found in the store; getDialog falls back to it when a lookup returns null.
     */
    private ChatDialog dialog;

    public ChatDialogViewModel(ChatManager chatStore,
                               SessionStore sessionStore,
                               DraftCache draftCache,
                               TaskExecutor settings,
                               NetworkState2 featureFlags) {
        // Method references are created once here, so onDestroy unsubscribes the same listener
        // objects that onStart subscribed.
        refreshRunnable = this::onRefresh;
        resubscribeRunnable = this::onRefreshAndSubscribe;
        chatEventListener = this::onChatEvent;
        messageEventListener = this::onMessageEvent;
        userEventListener = this::onUserEvent;

        this.chatStore = chatStore;
        this.sessionStore = sessionStore;
        this.draftCache = draftCache;
        this.settings = settings;
        this.featureFlags = featureFlags;
    }

    private final ChatEventListener chatEventListener;

    /**
     * Event types not listed below are ignored. The event object is only used after an instanceof
     * Long check.
     */
    private void onChatEvent(int eventType, int errorCode, Object event) {
        switch (eventType) {
            case 39 -> {
                if (event instanceof Long) postEnrichImageEvent((Long) event);
            }
            case 1 -> {
                // The toolbar is refreshed only when the event carries this dialog's id. The Long
                // is unboxed for the == comparison.
                if (event instanceof Long && (Long) event == dialogId) {
                    postToolbarEvent();
                }
                // For type 1 the error code chooses an extra event: 30 posts control state, and 31
                // posts a chat-user event with the event value as the id.
                if (errorCode == 30) {
                    postControlStateEvent();
                } else if (errorCode == 31) {
                    if (event instanceof Long)
                        postChatUserEvent((Long) event);
                }
            }
            case 34 -> {
                if (event instanceof Long)
                    postMessageSeenEvent((Long) event);
            }
            case 23 -> {
                if (event instanceof Long && (Long) event == dialogId) {
                    // Code 1 defers 2000 ms to onRefreshAndSubscribe, which marks the dialog read
                    // and posts subscribe state true. Any other code posts false at once, and that
                    // also triggers a control-state event.
                    if (errorCode == 1) {
                        // refresh and report the subscribe state after a delay
                        MainThreadHandler.getInstance().postDelayed(resubscribeRunnable, 2000);
                    } else {
                        postSubscribeStateEvent(false);
                    }
                }
            }
            // The flag is true for every code except -9, e.g. 0 gives true and -9 gives false.
            case 24 -> postMessageDeleteEvent(errorCode != -9);
            // The flag is true for codes of zero and above, e.g. -1 gives false.
            case 14 -> postChatDeleteEvent(errorCode >= 0);
            case 17 -> {
                // Negative codes become FILE_UPLOAD_ERROR carrying the code; all others post
                // ATTACHMENT.
                if (errorCode < 0) {
                    showError(errorCode);
                } else {
                    postAttachmentEvent();
                }
            }
        }
    }

    private void showError(int errorCode) {
        events.post(UiEvent.create(UiEvent.UiEventType.FILE_UPLOAD_ERROR, errorCode));
    }

    private final ChatEventListener messageEventListener;

    private void onMessageEvent(int eventType, int errorCode, Object event) {
        // Every message event, whatever its arguments, just asks the UI to update messages.
        postUpdateMessagesEvent();
    }

    private final ChatEventListener userEventListener;

    private void onUserEvent(int eventType, int errorCode, Object event) {
        // Removing the pending run first debounces a burst: five user events within two seconds
        // produce a single onRefresh, 2000 ms after the last one.
        MainThreadHandler.getInstance().removeCallbacks(refreshRunnable);
        MainThreadHandler.getInstance().postDelayed(refreshRunnable, 2000);
    }

    private void onRefresh() {
        markDialogRead();
        postUpdateMessagesEvent();
    }

    private void onRefreshAndSubscribe() {
        markDialogRead();
        postSubscribeStateEvent(true);
    }

    private ChatDraft getDraft() {
        // When no draft is cached, a new one is built from the current text and attachment values
        // and cached. The method then reads the cache again, so callers get the cached instance.
        if (draftCache.get(dialogId) == null) {
            ChatDraft draft = new ChatDraft(dialogId, (String) messageText.get(), (List) attachments.get());
            draftCache.put(draft);
        }
        return draftCache.get(dialogId);
    }

    private void setAttachments(List<ChatAttachment> attachmentList) {
        attachments.post(attachmentList);
    }

    private void addAttachment(ChatAttachment attachment) {
        ChatDraft draft = getDraft();
        if (draft != null) {
            // The draft's list is changed in place, and that same list object is then posted to
            // observers.
            draft.getAttachments().add(attachment);
            setAttachments(draft.getAttachments());
        }
    }

    private int indexOfAttachment(List<ChatAttachment> attachmentList, ChatAttachment attachment) {
        // Entries match on getId, not on object identity. The result is -1 for a null list, a null
        // attachment or no match.
        if (attachmentList == null || attachment == null) return -1;
        for (int i = 0; i < attachmentList.size(); i++) {
            if (attachmentList.get(i).getId() == attachment.getId()) return i;
        }
        return -1;
    }

    private void loadDraft() {
        ChatDraft draft = draftCache.get(dialogId);
        // With no cached draft the observable values are left as they are. Null text or a null
        // reply is not posted either, so earlier values remain.
        if (draft == null) {
            return;
        }
        setAttachments(draft.getAttachments());
        String text = draft.getText();
        if (text != null)
            messageText.post(text);

        ChatMessageRow chatMessage = draft.getReplyMessage();
        if (chatMessage != null)
            replyTarget.post(chatMessage);
    }

    private void setupPaging() {
        pager = new InvalidatingPagingSourceFactory(this::createPagingSource);
        // In dual pane, version 2 gives pageSize and prefetch 20 and initial load (max(30, users +
        // 10)) * 2, e.g. 50 users gives 60 * 2 = 120. getTotalUsers is -1 with no dialog or before
        // subscribing, which gives max(30, 9) = 30, so 30 single pane or 60 dual. Placeholders are
        // off.
        int version = featureFlags.isDualPane()
                ? 2
                : 1;
        int totalUsers = getTotalUsers();
        totalUsers = Math.max(30, totalUsers + 10);
        int pageSize = 10 * version;
        PagingConfig settings = new PagingConfig(
                pageSize,
                pageSize,
                false,
                totalUsers * version);

        Pager pagingFlow = new Pager(settings, null, pager);
        CoroutineScope scope = ViewModelKt.getViewModelScope(this);
        LiveData liveData = PagingLiveData.getLiveData(pagingFlow);
        // Cached in the view model scope both before and after the map, so the mapped stream can
        // be observed again without building a new Pager.
        liveData = PagingLiveData.cachedIn(liveData, scope);

        messages = Transformations.map(liveData, this::transformPage);
        messages = PagingLiveData.cachedIn(messages, scope);
    }

    private PagingSource createPagingSource() {
        // Each new loader reads dialogId at creation time, so sources created after bindDialog
        // follow the bound dialog.
        return new MessageLoader(sessionStore, this.settings, dialogId);
    }

    private PagingData transformPage(PagingData pagedData) {
        // Applies the per-item mapper returned by sessionStore for this dialog on the arch IO
        // thread executor.
        return PagingDataTransforms.map(pagedData,
                ArchTaskExecutor.getIOThreadExecutor(),
                sessionStore.get(dialogId));
    }

    // UI interaction methods
    public void markDialogRead() {
        ChatDialog dialog = getDialog();
        chatStore.markDialogRead(dialog);
    }

    public void toggleSubscription() {
        ChatDialog dialog = getDialog();
        chatStore.joinDialog(dialog);
    }

    public void sendMessage() {
        // Reads the cache directly instead of calling getDraft, so with no draft nothing is sent
        // and no draft is created.
        final ChatDraft draft = draftCache.get(dialogId);
        if (draft == null) {
            return;
        }

        final ChatDialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        List<Uri> attachmentUri = new ArrayList<>();
        for (ChatAttachment attachment : (List<ChatAttachment>) draft.getAttachments()) {
            // Each attachment stores its location as a string, which is parsed back into a Uri
            // here.
            attachmentUri.add(Uri.parse(attachment.getUri()));
        }
        // Null text becomes the empty string and other text is trimmed. Whitespace-only text with
        // no attachments returns before sending.
        String messageText = "";
        if (draft.getText() != null)
            messageText = draft.getText().trim();

        if (attachmentUri.isEmpty() && TextUtils.isEmpty(messageText)) {
            return;
        }

        // A null reply id means the message is sent without a reply.
        Long replyId = draft.getReplyMessage() == null ? null : draft.getReplyMessage().getId();
        chatStore.sendMessageWithAttachments(dialog, messageText, attachmentUri, replyId);
        // clearReplyTarget goes through getDraft, so it runs before the remove and clears the
        // reply on the sent draft instead of caching a fresh one.
        clearReplyTarget();
        draftCache.remove(dialogId);
        // After the draft is removed, an empty list and empty text are posted; the next getDraft
        // builds a new draft from the observable values.
        setAttachments(new ArrayList<>());
        this.messageText.post("");
    }

    public void sendFile(Uri uri) {
        final ChatDialog dialog = getDialog();
        if (dialog == null || uri == null) return;

        // The uri goes straight to the store and never touches the draft or its attachment list.
        chatStore.attachUri(dialog, uri);
    }

    public void sendText(String text) {
        final ChatDialog dialog = getDialog();
        if (dialog == null) return;
        // The text is sent untrimmed, with no attachments and no reply; only null or empty text is
        // skipped.
        if (!TextUtils.isEmpty(text)) {
            chatStore.sendMessageWithAttachments(dialog, text, null, null);
        }
    }

    public void addFileAttachment(Uri uri) {
        // File attachments carry no name, unlike non-image files added through addImageAttachment.
        addAttachment(new ChatAttachment(uri.toString(), null));
    }

    public void addImageAttachment(Uri uri, FileInfo fileInfo) {
        String fileName = null;
        if (fileInfo != null) {
            String mime = fileInfo.getMimeType();
            // images are attached without a file name
            if (mime == null || !mime.contains("image")) {
                fileName = fileInfo.getName();
            }
        }
        addAttachment(new ChatAttachment(uri.toString(), fileName));
    }

    public void removeAttachment(ChatAttachment attachment) {
        ChatDraft draft = getDraft();
        if (draft == null) return;

        // Only the first entry with a matching id is removed. Nothing is posted when there is no
        // match.
        int i = indexOfAttachment(draft.getAttachments(), attachment);
        if (i >= 0) {
            draft.getAttachments().remove(i);
            setAttachments(draft.getAttachments());
        }
    }

    public void replyToMessage(long messageId) {
        final ChatDialog dialog = getDialog();
        // Sends the reply through the store right away and leaves the draft's reply target
        // untouched.
        final ChatMessage message = chatStore.getMessageById(messageId);

        if (dialog != null && message != null) {
            chatStore.sendReplyMessage(dialog, message);
        }
    }

    public void setDraftText(String text) {
        ChatDraft draft = getDraft();
        if (draft != null) {
            draft.setText(text);
            messageText.post(text);
        }
    }

    public void setReplyTarget(ChatMessageRow message) {
        ChatDraft draft = getDraft();
        if (draft != null) {
            draft.setReplyMessage(message);
            replyTarget.post(message);
        }
    }

    public void clearReplyTarget() {
        ChatDraft draft = getDraft();
        if (draft != null) {
            draft.setReplyMessage(null);
            replyTarget.post(null);
        }
    }

    public void refreshPager() {
        // pager is only created in setupPaging, so this must follow bindDialog.
        pager.invalidate();
    }

    public ChatDialogViewModel bindDialog(long dialogId) {
        // dialogId is set first because loadDraft and setupPaging, through getTotalUsers, both
        // read it. Each call builds a new messages LiveData, and the method returns this for
        // chaining.
        this.dialogId = dialogId;
        dialog = chatStore.getDialogById(dialogId);
        loadDraft();
        setupPaging();
        return this;
    }

    public boolean canWrite() {
        return ChatVisibility.canWrite(getDialog());
    }

    public ActionMenu createActionMenu(Context context) {
        // A null context yields a null menu instead of building one.
        if (context == null) return null;

        ChatDialog dialog = getDialog();
        ActionMenu actionMenu = ActionMenuFactory.create(context, chatStore, dialog);
        actionMenu.prepare();
        return actionMenu;
    }

    public LiveData<List<ChatAttachment>> getAttachments() {
        return attachments;
    }

    public ChatDialog getDialog() {
        // Every call asks the store again and refreshes the cached dialog. The result is null only
        // if the store has never returned the dialog.
        ChatDialog localDialog = chatStore.getDialogById(dialogId);
        if (localDialog != null) {
            dialog = localDialog;
        }
        return dialog;
    }

    public LiveData<UiEvent> getEvents() {
        return events;
    }

    public LiveData<String> getMessageText() {
        return messageText;
    }

    public LiveData<PagingData<ChatMessageRow>> getMessages() {
        return messages;
    }

    public LiveData<ChatMessageRow> getReplyTarget() {
        return replyTarget;
    }

    public String getSubtitle(Context context) {
        ChatDialog dialog = getDialog();
        if (dialog == null) {
            return "";
        }
        // Types 3 and 2 show the total user count through a string resource; other types use the
        // subtitle from the store.
        if (dialog.type == 3 || dialog.type == 2) {
            return context.getString(R.string.total_users, String.valueOf(dialog.totalUsers));
        }
        return chatStore.getDialogSubtitle(dialog.id);
    }

    /** The chat's avatar, null while it has none. */
    public android.graphics.drawable.Drawable getAvatar(Context context) {
        ChatDialog dialog = getDialog();
        android.graphics.Bitmap avatar = dialog == null ? null : chatStore.getDialogAvatar(dialog, true);
        return avatar == null ? null : new android.graphics.drawable.BitmapDrawable(context.getResources(), avatar);
    }

    public String getDialogTitle() {
        return ChatTitles.getTitle(getDialog());
    }

    public long getDialogTime() {
        ChatDialog dialog = getDialog();
        // Returns -1 when there is no dialog or it is still pre-subscribe; otherwise the value
        // comes from the store's revision.
        if (dialog == null || dialog.isPreSubscribe()) {
            return -1;
        }
        return chatStore.getDialogRevision(dialogId);
    }

    public int getTotalUsers() {
        ChatDialog dialog = getDialog();
        if (dialog == null || dialog.isPreSubscribe()) {
            return -1;
        }
        return chatStore.getDialogStatus(dialogId);
    }

    public boolean isVerified() {
        ChatDialog dialog = getDialog();
        return dialog != null && dialog.isVerified();
    }

    public boolean isPreSubscribe() {
        ChatDialog dialog = getDialog();
        return dialog != null && dialog.isPreSubscribe();
    }

    // event creator methods
    public void postToolbarEvent() {
        // Goes through set, while every other event helper here uses post. It is called from
        // onStart and for type-1 events on this dialog.
        events.set(UiEvent.create(UiEvent.UiEventType.UPDATE_TOOLBAR));
    }

    public void postUpdateMessagesEvent() {
        events.post(UiEvent.create(UiEvent.UiEventType.UPDATE_MESSAGES));
    }

    public void postMessageSeenEvent(Long messageId) {
        events.post(UiEvent.create(UiEvent.UiEventType.MESSAGE_SEEN, messageId));
    }

    public void postEnrichImageEvent(Long messageId) {
        events.post(UiEvent.create(UiEvent.UiEventType.ENRICH_IMAGE, messageId));
    }

    // users
    public void postChatUserEvent(Long userId) {
        events.post(UiEvent.create(UiEvent.UiEventType.CHAT_USER, userId));
    }

    private void postSubscribeStateEvent(boolean subscribe) {
        // Each subscribe-state event is followed by a control-state event.
        events.post(UiEvent.create(UiEvent.UiEventType.UPDATE_SUBSCRIBE_STATE, subscribe));
        postControlStateEvent();
    }

    public void postControlStateEvent() {
        events.post(UiEvent.create(UiEvent.UiEventType.UPDATE_CONTROL_STATE));
    }

    private void postMessageDeleteEvent(boolean delete) {
        events.post(UiEvent.create(UiEvent.UiEventType.MESSAGE_DELETE, delete));
    }

    private void postChatDeleteEvent(boolean delete) {
        events.post(UiEvent.create(UiEvent.UiEventType.CHAT_DELETE, delete));
    }

    private void postAttachmentEvent() {
        events.post(UiEvent.create(UiEvent.UiEventType.ATTACHMENT));
    }

    // Listeners
    @Override
    public void onCreate(LifecycleOwner host) {
        DefaultLifecycleObserver.super.onCreate(host);
    }

    @Override
    public void onStart(LifecycleOwner host) {
        DefaultLifecycleObserver.super.onStart(host);
        Publisher.subscribe(1020, chatEventListener);
        Publisher.subscribe(1008, messageEventListener);
        Publisher.subscribe(1040, userEventListener);

        // Asks the UI to refresh the toolbar on every start.
        postToolbarEvent();
    }

    @Override
    public void onResume(LifecycleOwner host) {
        DefaultLifecycleObserver.super.onResume(host);
    }

    @Override
    public void onPause(LifecycleOwner host) {
        DefaultLifecycleObserver.super.onPause(host);
    }

    @Override
    public void onStop(LifecycleOwner host) {
        DefaultLifecycleObserver.super.onStop(host);
    }

    @Override
    public void onDestroy(LifecycleOwner host) {
        DefaultLifecycleObserver.super.onDestroy(host);
        // Uses the same listener instances that were passed to subscribe in onStart.
        Publisher.unsubscribe(1020, chatEventListener);
        Publisher.unsubscribe(1008, messageEventListener);
        Publisher.unsubscribe(1040, userEventListener);
    }
}
