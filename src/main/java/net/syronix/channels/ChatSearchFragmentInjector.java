/*
 * Static setters that copy six dependencies into package-visible fields of a ChatSearchFragment,
 * one field per method and with no checks; a later call overwrites the earlier value.
 */
package net.syronix.channels;

import unnamed.AttachmentHelper;
import unnamed.ChatNotifier;
import unnamed.NetworkState2;

public abstract class ChatSearchFragmentInjector {

    public static void injectDataObservable(ChatSearchFragment injectedFragment, WeakListenerHolder dataObservable) {
        injectedFragment.dataObservable = dataObservable;
    }

    public static void injectChatManager2(ChatSearchFragment injectedFragment, ChatManager chatManager2) {
        injectedFragment.chatManager2 = chatManager2;
    }

    public static void injectNavigator7(ChatSearchFragment injectedFragment, ChatNotifier injectedNavigator7) {
        injectedFragment.navigator7 = injectedNavigator7;
    }

    public static void injectNotifications(ChatSearchFragment injectedFragment, NotificationsBase notifications) {
        injectedFragment.notifications = notifications;
    }

    /**
     * The AttachmentHelper argument is stored in the field named dataSource.
     */
    public static void injectDataSource(ChatSearchFragment injectedFragment, AttachmentHelper dataSource) {
        injectedFragment.dataSource = dataSource;
    }

    public static void injectNetworkState2(ChatSearchFragment injectedFragment, NetworkState2 injectedNetworkState2) {
        injectedFragment.networkState2 = injectedNetworkState2;
    }
}
