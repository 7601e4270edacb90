package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Locale;

import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatUser;
import net.syronix.channels.Publisher;
import net.syronix.channels.SocketChatEngine;

/**
 * MainActivity's view model: whether an account is signed in, and the one-off effects the main
 * window shows (avatar refresh, unread badges, pages to open, the account-delete dialogs).
 */
public final class AccountDeletePresenter extends ViewModel implements DefaultLifecycleObserver {

    private final ChatManager chatManager;
    private final ProfileRepository webBrowser;
    private final ServiceDeskApi serviceDesk;
    private final MutableLiveData<AuthState> state = new MutableLiveData<>();
    private final MutableLiveData<Companion.DeleteEffect> effects = new MutableLiveData<>();

    // 1028: 1 authorized, 2 login needed; 1020/9: logged out; other chat changes and 1008 (new
    // messages) change the unread counts.
    private final ChatEventListener accountListener = (arg1, arg2, obj) -> {
        if (arg1 == 1) {
            setState(AuthState.LOGGED_IN);
            effects.setValue(new Companion.DeleteEffect.Refresh());
            postUnreadCounts();
        } else if (arg1 == 2) {
            setState(AuthState.LOGGED_OUT);
        }
    };
    private final ChatEventListener chatListener = (arg1, arg2, obj) -> {
        if (arg1 == 9) {
            setState(AuthState.LOGGED_OUT);
        } else {
            postUnreadCounts();
        }
    };
    private final ChatEventListener messagesListener = (arg1, arg2, obj) -> postUnreadCounts();

    public AccountDeletePresenter(ChatManager chatManager, ProfileRepository webBrowser, ServiceDeskApi serviceDesk) {
        this.chatManager = chatManager;
        this.webBrowser = webBrowser;
        this.serviceDesk = serviceDesk;
        state.setValue(chatManager.getCurrentAccessLevel() == 1 ? AuthState.LOGGED_IN : AuthState.LOGGED_OUT);
    }

    private void setState(AuthState value) {
        if (state.getValue() != value) {
            state.setValue(value);
        }
    }

    /** The unread totals of the tabs: channels, groups and private chats (engine type bits 4, 2, 1). */
    private void postUnreadCounts() {
        if (!isChatActive()) {
            return;
        }
        effects.setValue(new Companion.DeleteEffect.UnreadChannels(chatManager.getUnreadTotal((short) 4)));
        effects.setValue(new Companion.DeleteEffect.UnreadDialogs(chatManager.getUnreadTotal((short) 2)));
        effects.setValue(new Companion.DeleteEffect.UnreadMessages(chatManager.getUnreadTotal((short) 1)));
    }

    public LiveData<AuthState> getState() {
        return state;
    }

    public LiveData<Companion.DeleteEffect> getEffects() {
        return effects;
    }

    public boolean isChatActive() {
        return state.getValue() == AuthState.LOGGED_IN;
    }

    public AvatarDrawable getAvatar(Context context) {
        ChatUser user = chatManager.getCurrentUser();
        android.graphics.Bitmap bitmap = user == null ? null : chatManager.getUserAvatar(user, true);
        return bitmap == null ? null : new AvatarDrawable(context, bitmap);
    }

    /**
     * Deletes the signed-in account at the support service and signs out; when the service refuses
     * the authorization, asks the user to create a delete request there instead.
     */
    public void requestDelete() {
        serviceDesk.deleteAccount(new ImageLoadCallback<Object>() {
            @Override
            public void onSuccess(Object status) {
                onDeleteSuccess();
            }

            @Override
            public void onError(Exception error) {
                effects.setValue(error instanceof AuthException
                        ? Companion.DeleteEffect.Reauthorize.INSTANCE
                        : new Companion.DeleteEffect.AccountDeleteFailed());
            }
        });
    }

    /** Opens the support service's request page for the signed-in user. */
    public void startAccountDelete() {
        ChatUser user = chatManager.getCurrentUser();
        if (user == null) {
            effects.setValue(new Companion.DeleteEffect.AccountDeleteFailed());
            return;
        }
        String authToken = SocketChatEngine.buildAuthToken(String.valueOf(user.id), chatManager.getToken());
        effects.setValue(new Companion.DeleteEffect.OpenUrl(
                serviceDesk.buildServiceDeskUrl(Locale.getDefault().getLanguage(), user.login, authToken)));
    }

    /** Signs the account out of the chat. */
    public void onDeleteSuccess() {
        chatManager.requestSyncAll();
    }

    public void openProfile(Activity activity) {
        webBrowser.openUrl(activity, "https://www.community.example/users/" + chatManager.getCurrentLogin());
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        Publisher.subscribe(1028, accountListener);
        Publisher.subscribe(1020, chatListener);
        Publisher.subscribe(1008, messagesListener);
        postUnreadCounts();
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        Publisher.unsubscribe(1028, accountListener);
        Publisher.unsubscribe(1020, chatListener);
        Publisher.unsubscribe(1008, messagesListener);
    }

    public static final class Companion {
        private Companion() {
        }

        public abstract static class DeleteEffect {
            public static final class Refresh extends DeleteEffect {
            }

            public static final class SideMenuSelectTab extends DeleteEffect {
                private final int sideMenuItem;

                public SideMenuSelectTab(int sideMenuItem) {
                    this.sideMenuItem = sideMenuItem;
                }

                public int getSideMenuItem() {
                    return sideMenuItem;
                }
            }

            public static final class Dismiss extends DeleteEffect {
            }

            public static final class AccountDeleteFailed extends DeleteEffect {
            }

            public abstract static class Unread extends DeleteEffect {
                private final long count;

                Unread(long count) {
                    this.count = count;
                }

                public long getCount() {
                    return count;
                }
            }

            public static final class UnreadChannels extends Unread {
                public UnreadChannels(long count) {
                    super(count);
                }
            }

            public static final class UnreadDialogs extends Unread {
                public UnreadDialogs(long count) {
                    super(count);
                }
            }

            public static final class UnreadMessages extends Unread {
                public UnreadMessages(long count) {
                    super(count);
                }
            }

            public static final class OpenUrl extends DeleteEffect {
                private final String url;

                public OpenUrl(String url) {
                    this.url = url;
                }

                public String getUrl() {
                    return url;
                }
            }

            public static final class Reauthorize extends DeleteEffect {
                public static final Reauthorize INSTANCE = new Reauthorize();

                private Reauthorize() {
                }
            }
        }
    }
}
