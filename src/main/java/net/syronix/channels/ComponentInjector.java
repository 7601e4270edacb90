package net.syronix.channels;

import unnamed.ChatNotifier;
import unnamed.Connectivity;
import unnamed.AuthNavigator;
import unnamed.ChatSync;
import unnamed.ChatsCoordinator;
import unnamed.ChatsRepository;
import unnamed.ChatsController;
import unnamed.ServerPreference;
import unnamed.ResultListener;
import unnamed.ProfileRepository;
import unnamed.ChatsPresenter;

/**
 * Each setter writes straight into the fragment's field, replacing any earlier value without
 * checking for null, so dependencies can be supplied from outside the fragment. Setting a value
 * again overwrites the previous one.
 */
public abstract class ComponentInjector {
    public static void setResultListener(AbstractChatsFragment f, ResultListener v) { f.resultListener = v; }
    public static void setChatsController(AbstractChatsFragment f, ChatsController v) { f.chatsController = v; }
    public static void setChatsCoordinator(AbstractChatsFragment f, ChatsCoordinator v) { f.chatsCoordinator = v; }
    public static void setServerPreference(AbstractChatsFragment f, ServerPreference v) { f.serverPreference = v; }
    public static void setAuthNavigator(AbstractChatsFragment f, AuthNavigator v) { f.authNavigator = v; }
    public static void setChatsPresenter(AbstractChatsFragment f, ChatsPresenter v) { f.chatsPresenter = v; }
    public static void setChatsRepository(AbstractChatsFragment f, ChatsRepository v) { f.chatsRepository = v; }
    public static void setChatManager(AbstractChatsFragment f, ChatManager v) { f.chatManager = v; }
    public static void setChatNotifier(AbstractChatsFragment f, ChatNotifier v) { f.chatNotifier = v; }
    public static void setConnectivity(AbstractChatsFragment f, Connectivity v) { f.connectivity = v; }
    public static void setNotificationsBase(AbstractChatsFragment f, NotificationsBase v) { f.notificationsBase = v; }
    public static void setChatSync(AbstractChatsFragment f, ChatSync v) { f.chatSync = v; }
	public static void setProfileRepository(AbstractChatsFragment f, ProfileRepository v) { f.profileRepository = v; }
}
