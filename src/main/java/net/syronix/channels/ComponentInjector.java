/*
 * Static setters that inject dependencies into an AbstractChatsFragment by writing its fields
 * directly, one setter per dependency.
 */
package net.syronix.channels;

import javax.inject.Provider;

import unnamed.AuthManager;
import unnamed.ChatNotifier;
import unnamed.AuthNavigator;
import unnamed.ChatSync;
import unnamed.ConnectionManager;
import unnamed.ProfileLinkBuilder;
import unnamed.ServerSettings;
import unnamed.ResultListener;
import unnamed.ProfileRepository;
import unnamed.SessionSettings;
import unnamed.SubscriptionHandle;
import unnamed.UrlLocalizer;

/**
 * Only static members, so it is never instantiated; setters may run in any order and each
 * overwrites any earlier value.
 */
public abstract class ComponentInjector {
    public static void setResultListener(AbstractChatsFragment f, ResultListener v) { f.analytics = v; }
    public static void setSessionSettings(AbstractChatsFragment f, SessionSettings v) { f.sessionSettings = v; }
    public static void setUrlLocalizer(AbstractChatsFragment f, UrlLocalizer v) { f.urlLocalizer = v; }
    public static void setServerPreference(AbstractChatsFragment f, ServerSettings v) { f.serverSettings = v; }
    public static void setAuthNavigator(AbstractChatsFragment f, AuthNavigator v) { f.registrationHandler = v; }
    /**
     * Stores the Provider itself, so a ProfileLinkBuilder is obtained from it later rather than at
     * injection time.
     */
    public static void setProfileLinkBuilder(AbstractChatsFragment f, Provider<ProfileLinkBuilder> v) { f.profileBuilderProvider = v; }
    public static void setSubscriptionHandle(AbstractChatsFragment f, SubscriptionHandle v) { f.subscriptionHandle = v; }
    /**
     * Setter names don't always match the fields they fill; here ChatManager goes to
     * chatRepository, so check the target field before changing a setter.
     */
    public static void setChatManager(AbstractChatsFragment f, ChatManager v) { f.chatRepository = v; }
    public static void setChatNotifier(AbstractChatsFragment f, ChatNotifier v) { f.navigator4 = v; }
    public static void setAuthManager(AbstractChatsFragment f, AuthManager v) { f.authManager = v; }
    public static void setNotificationsBase(AbstractChatsFragment f, NotificationsBase v) { f.notifications = v; }
    public static void setChatSync(AbstractChatsFragment f, ChatSync v) { f.sessionManager = v; }
	public static void setProfileRepository(AbstractChatsFragment f, ProfileRepository v) { f.messageDisplayer = v; }
    public static void setConnectionManager(AbstractChatsFragment f, ConnectionManager v) { f.pushStore = v; }
}
