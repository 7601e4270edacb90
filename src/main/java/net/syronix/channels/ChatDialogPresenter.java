/*
 * Presenter that turns chat publisher events and dialog-list loads into LiveData streams for a
 * screen: dialog lists in dialogsEvents, state changes in stateEvents, and service-desk or account
 * outcomes in userEvents. As a lifecycle observer it subscribes four stored listeners on start and
 * removes them on stop. Those listeners route numeric event codes to the emit helpers and to
 * loadDialogs, which asks the loader and maps its result through DialogItemMapper. The
 * service-desk path either publishes a URL built from the current user or, through deleteCallback,
 * publishes errors or resets the dialog on the main thread.
 */
package net.syronix.channels;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;
import java.util.Locale;

import unnamed.AuthException;
import unnamed.AvatarDrawable;
import unnamed.AvatarFactory;
import unnamed.BannedUsers;
import unnamed.ChatEventListener;
import unnamed.DialogListLoader;
import unnamed.ImageLoadCallback;
import unnamed.ResultFactory;
import unnamed.ResultListener;
import unnamed.MqIdStorage;
import unnamed.ServiceDeskApi;
import unnamed.TaskScheduler;
import unnamed.UserNames;

public class ChatDialogPresenter extends ViewModel implements DefaultLifecycleObserver {

    private final ChatManager chatEngine;
    private final DialogListLoader chatRequests;
    private final ServiceDeskApi serviceDeskUrlBuilder;
    private final ResultListener logger;
    private final MqIdStorage serverInfo;
    private final BannedUsers dataProvider;
    private final Context context;
    /**
     * Written with setValue, so every update to it must happen on the main thread.
     */
    private final MutableLiveData<ResultFactory> dialogsEvents = new MutableLiveData<>();
    /**
     * Filled only with postValue, so publisher callbacks may emit into it from any thread.
     */
    private final MutableLiveData<ChatEvent> stateEvents = new MutableLiveData<>();
    /**
     * Written with setValue by openServiceDesk and deleteCallback, so both must run on the main
     * thread.
     */
    private final MutableLiveData<Result> userEvents = new MutableLiveData<>();

    /**
     * Stays -1 until setDialogType is called, and loadDialogs treats -1 the same as 3.
     */
    private int dialogType = -1;
    private ChatDialog dialog;

    /**
     * Held as one instance, so every delayed post schedules the same Runnable object.
     */
    private final Runnable subscribeRunnable = this::onSubscribeSuccess;

    /**
     * Each method reference is stored once so that onStart and onStop hand the publisher the same
     * listener objects; evaluating this::onEvent twice may yield two distinct instances.
     */
    private final ChatEventListener accountListener = this::onConnectionEvent;
    private final ChatEventListener dialogUpdateListener = this::onEvent;
    private final ChatEventListener userUpdateListener = this::onAccountEvent;
    private final ChatEventListener unsubscribeListener = this::onToolbarEvent;

    /**
     * Re-wraps the loader's result: success data is mapped into list items, errors keep their
     * cause, and any other status becomes loading. Example: a SUCCESS carrying three ChatDialog
     * objects emits success with three mapped items; the cast assumes SUCCESS data is a List of
     * ChatDialog.
     */
    private void handleDialogsResult(ResultFactory result) {
        ResultFactory translated;

        switch (result.getStatus()) {
            case SUCCESS:
                translated = ResultFactory.success(this.mapDialogs((List<ChatDialog>) result.getData()));
                break;
            case ERROR:
                translated = ResultFactory.error(result.getError());
                break;
            default:
                translated = ResultFactory.loading();
                break;
        }

        dialogsEvents.setValue(translated);
    }

    /**
     * Clears the chosen dialog and the loader's state, asks the engine to sync everything, then
     * refreshes the toolbar; it is reached through resetDialogOnMainThread, for example after
     * deleteCallback succeeds.
     */
    private void resetDialog() {
        dialog = null;
        chatEngine.requestSyncAll();
        chatRequests.clear();
        this.emitToolbarUpdate();
    }

    public ChatDialogPresenter(ChatManager chatEngine,
                               DialogListLoader chatRequests,
                               ServiceDeskApi serviceDeskUrlBuilder,
                               ResultListener logger,
                               MqIdStorage serverInfo,
                               BannedUsers dataProvider,
                               Context context) {
        this.chatEngine = chatEngine;
        this.chatRequests = chatRequests;
        this.serviceDeskUrlBuilder = serviceDeskUrlBuilder;
        this.logger = logger;
        this.serverInfo = serverInfo;
        this.dataProvider = dataProvider;
        this.context = context;
    }

    private void onSubscribeSuccess() {
        this.emitState(ChatEvent.EventType.SUBSCRIBE_SUCCESS);
    }

    /**
     * Only code 1 is handled, refreshing the toolbar and reloading the list without clearing it;
     * other codes are ignored.
     */
    private void onConnectionEvent(final int what, final int arg, final Object obj) {
        if (what == 1) {
            this.emitToolbarUpdate();
            this.loadDialogs(false);
        }
    }

    /**
     * Dispatches on the event code, then on arg and payload type; codes not matched below have no
     * effect.
     */
    private void onEvent(final int what, final int arg, final Object obj) {
        if (what == 1) {
            // For code 1, only arg 31 with a Long payload does anything.
            if (arg == 31 && obj instanceof Long) {
                this.emitDialogUser((Long) obj);
            }
        } else if (what == 35) {
            if (obj instanceof Long) {
                this.stateEvents.postValue(ChatEvent.createWithData(ChatEvent.EventType.UPDATE_UNREAD_DIALOG, obj));
            } else if (obj instanceof PushDialogItem) {
                this.stateEvents.postValue(ChatEvent.createWithData(ChatEvent.EventType.UPDATE_UNREAD_PUSH_DIALOG, obj));
            }
        } else if (what == 8) {
            // Example: code 8, arg 0 and an Integer payload of -2 post STATE_NEED_LOGIN and return
            // before the registered-state check; any other combination goes on to
            // emitRegisteredState.
            if (arg == 0 && obj instanceof Integer) {
                int mode = (Integer) obj;
                if (mode == -2) {
                    this.stateEvents.postValue(ChatEvent.create(ChatEvent.EventType.STATE_NEED_LOGIN));
                    return;
                }
            }
            this.emitRegisteredState();
        } else if (what == 10) {
            this.emitRegisteredState();
        } else if (what == 9) {
            this.emitUnregisteredState();
        } else if (what == 25) {
            this.loadDialogs(false);
            this.emitRegisteredState();
        } else if (what == 14) {
            // A negative arg reports the error with the raw payload; a non-negative arg acts only
            // when the payload is a ChatDialog, reloading the list before posting
            // UNSUBSCRIBE_SUCCESS.
            if (arg < 0) {
                this.stateEvents.postValue(ChatEvent.createWithData(ChatEvent.EventType.UNSUBSCRIBE_ERROR, obj));
            } else if (obj instanceof ChatDialog) {
                this.loadDialogs(false);
                this.emitState(ChatEvent.EventType.UNSUBSCRIBE_SUCCESS);
            }
        } else if (what == 23) {
            if (arg == 1) {
                // SUBSCRIBE_SUCCESS goes out after a delay of 2000 through the shared
                // subscribeRunnable, not at once.
                TaskScheduler.getInstance().postDelayed(subscribeRunnable, 2000);
            }
        } else if (what == 26) {
            if (obj instanceof ChatDialog) {
                this.loadDialogs(false);
            }
        }
    }

    /**
     * Any event on this topic reloads the list; id, status and data are ignored.
     */
    private void onAccountEvent(final int id, final int status, final Object data) {
        loadDialogs(false);
    }

    private void onToolbarEvent(final int id, final int status, final Object data) {
        this.emitToolbarUpdate();
    }

    private final ImageLoadCallback deleteCallback = new ImageLoadCallback() {
        @Override
        public void onError(Exception error) {
            // AuthException maps to AuthError and every other exception to GenericError, including
            // the IllegalArgumentException that openServiceDesk sends here.
            if (error instanceof AuthException) {
                userEvents.setValue(new Result.AuthError());
            } else {
                userEvents.setValue(new Result.GenericError());
            }
        }

        // The Integer itself is not used: success is logged, then resetDialog is posted to the
        // main looper.
        public void handleSuccess(Integer data) {
            logger.onTextReceived("Account Delete Success");
            resetDialogOnMainThread();
        }

        @Override
        public void onSuccess(Object data) {
            // The payload is cast to Integer before handleSuccess, so a payload of any other type
            // throws ClassCastException.
            handleSuccess((Integer) data);
        }
    };

    /**
     * Access level 3 posts STATE_OLD_CLIENT and level 1 posts STATE_REGISTERED; one level cannot
     * be both, so at most one event goes out, and other levels post nothing.
     */
    public void emitRegisteredState() {
        if (chatEngine.getCurrentAccessLevel() == 3) {
            this.stateEvents.postValue(ChatEvent.create(ChatEvent.EventType.STATE_OLD_CLIENT));
        }
        if (isRegisteredAccount()) {
            this.stateEvents.postValue(ChatEvent.create(ChatEvent.EventType.STATE_REGISTERED));
        }
    }

    private void emitUnregisteredState() {
        this.stateEvents.postValue(ChatEvent.create(ChatEvent.EventType.STATE_UNREGISTERED));
    }

    /**
     * The user update is always posted; when the id matches the current user, the toolbar and
     * registration state are refreshed as well.
     */
    private void emitDialogUser(long user) {
        this.stateEvents.postValue(ChatEvent.createWithData(ChatEvent.EventType.UPDATE_DIALOG_USER, user));
        if (user == chatEngine.getCurrentUserId()) {
            this.emitToolbarUpdate();
            this.emitRegisteredState();
        }
    }

    public void emitToolbarUpdate() {
        this.stateEvents.postValue(ChatEvent.create(ChatEvent.EventType.UPDATE_TOOLBAR));
    }

    private void emitState(ChatEvent.EventType event) {
        stateEvents.postValue(ChatEvent.create(event));
    }

    private List mapDialogs(List<ChatDialog> dialogs) {
        DialogItemMapper mapper = new DialogItemMapper();
        return mapper.mapItems(
                dialogs,
                chatEngine,
                dataProvider,
                context.getResources()
        );
    }

    public MutableLiveData<ResultFactory> getDialogsEvents() {
        return dialogsEvents;
    }

    public MutableLiveData<Result> getUserEvents() {
        return userEvents;
    }

    public MutableLiveData<ChatEvent> getStateEvents() {
        return stateEvents;
    }

    public boolean hasUser() {
        // A user id of 0 is read as having no current user.
        return chatEngine.getCurrentUserId() != 0L;
    }

    public boolean isConnected() {
        return ConnectionState.getState() == 3;
    }

    public boolean isRegisteredAccount() {
        return chatEngine.getCurrentAccessLevel() == 1;
    }

    public boolean isOldClientWithUser() {
        return chatEngine.getCurrentAccessLevel() == 3 && hasUser();
    }

    /**
     * With forceUpdate, cached loader state is cleared first. muted is true only when connected
     * and dialogType is 3 or -1, and subscribed also needs access level 1. Example: connected,
     * type -1 and level 1 give subscribed and muted both true; type 2 gives both false whatever
     * the connection.
     */
    public void loadDialogs(boolean forceUpdate) {
        if (forceUpdate) {
            chatRequests.clear();
        }

        boolean muted = isConnected()
                && (dialogType == 3
                || dialogType == -1);
        boolean subscribed = muted && isRegisteredAccount();

        chatRequests.load(dialogType, subscribed, muted, result -> handleDialogsResult((ResultFactory) result));
    }

    public void resetDialogOnMainThread() {
        new Handler(Looper.getMainLooper()).post(this::resetDialog);
    }

    /**
     * Sets the mute state of the tapped dialog to the opposite of what the item shows; other item
     * types are ignored.
     */
    public void onChatEvent(DiffableItem item) {
        if (item instanceof DiffableItem.ChatDialogItem) {
            DiffableItem.ChatDialogItem dialogItem = (DiffableItem.ChatDialogItem) item;
            chatEngine.setDialogMuted(
                    dialogItem.getDialog(),
                    !dialogItem.isMuted()
            );
        }
    }

    /**
     * Builds the URL from the device language, the user's login and an auth token combined from
     * serverInfo and the engine token, then publishes OpenUrl; with no current user it routes an
     * IllegalArgumentException to deleteCallback, which yields GenericError.
     */
    public void openServiceDesk() {
        logger.onTextReceived("MQL5 Account Delete Servicedesk");

        String token = chatEngine.getToken();
        ChatUser user = chatEngine.getCurrentUser();

        if (user != null) {
            String login = user.login;
            String locale = Locale.getDefault().getLanguage();
            String currentProxy = serverInfo.get();
            String authToken = SocketChatEngine.buildAuthToken(currentProxy, token);
            String url = serviceDeskUrlBuilder.buildServiceDeskUrl(locale, login, authToken);
            userEvents.setValue(new Result.OpenUrl(url));
        } else {
            deleteCallback.onError(new IllegalArgumentException("Can't open Service Desk Page. ChatUser is Null."));
        }
    }

    /**
     * Calls deleteAccount with deleteCallback: success resets the dialog, and failure publishes
     * AuthError or GenericError on userEvents.
     */
    public void cancelServiceDeskRequest() {
        serviceDeskUrlBuilder.deleteAccount(deleteCallback);
    }

    public void setDialog(ChatDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Returns this so that construction and type setting can be chained; the new type takes effect
     * at the next loadDialogs.
     */
    public ChatDialogPresenter setDialogType(int type) {
        this.dialogType = type;
        return this;
    }

    // Chat event subscriptions live only while the owner is started.
    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
        Publisher.unsubscribe(1020, dialogUpdateListener);
        Publisher.unsubscribe(1008, userUpdateListener);
        Publisher.unsubscribe(1030, unsubscribeListener);
        Publisher.unsubscribe(1028, accountListener);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        // Uses the same four topic ids as onStop, one for one, so each listener added here is
        // removed there.
        Publisher.subscribe(1020, dialogUpdateListener);
        Publisher.subscribe(1008, userUpdateListener);
        Publisher.subscribe(1030, unsubscribeListener);
        Publisher.subscribe(1028, accountListener);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    public ChatDialog getDialog() {
        return dialog;
    }

    public AvatarDrawable buildDialogViewer(final Context context) {
        final ChatUser user = chatEngine.getCurrentUser();
        return AvatarFactory.create(context, chatEngine, user);
    }

    /**
     * Falls back to the engine's login when there is no current user object.
     */
    public String getDialogTitle() {
        final ChatUser user = chatEngine.getCurrentUser();
        final String login = chatEngine.getCurrentLogin();
        return user == null ? login : UserNames.displayName(user);
    }

    /**
     * Outcomes published on userEvents: a URL to open, or an authentication or generic failure.
     */
    public interface Result {
        class OpenUrl implements Result {
            private final String url;

            OpenUrl(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }
        }

        class AuthError implements Result {
        }
        class GenericError implements Result {
        }
    }
}
