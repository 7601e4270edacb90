/*
 * Static methods assign ready-made components to fields of a ChatShareContentFragment, one field
 * per method. Each call overwrites that field with the argument as given, null included, so the
 * calls may run in any order.
 */
package net.syronix.channels;

import unnamed.AccountInfo;
import unnamed.ChatNotifier;
import unnamed.Logger;
import unnamed.NetworkState2;
import unnamed.BannedUsers;

public abstract class ChatShareFragmentInjector {

    /**
     * The BannedUsers component is stored in the chatSettings field, whose name differs from the
     * method's.
     */
    public static void injectShareDependency(ChatShareContentFragment instance, BannedUsers component) {
        instance.chatSettings = component;
    }

    public static void injectAccountInfo(ChatShareContentFragment instance, AccountInfo component) {
        instance.session = component;
    }

    public static void injectLogger(ChatShareContentFragment instance, Logger component) {
        instance.logger = component;
    }

    public static void injectChatManager(ChatShareContentFragment instance, ChatManager component) {
        instance.mql5Chat = component;
    }

    public static void injectChatNotifier(ChatShareContentFragment instance, ChatNotifier component) {
        instance.navigator8 = component;
    }

    public static void injectNotifications(ChatShareContentFragment instance, NotificationsBase component) {
        instance.notifications = component;
    }

    /**
     * The NetworkState2 component goes into the accountMode field.
     */
    public static void injectNetworkState(ChatShareContentFragment instance, NetworkState2 component) {
        instance.accountMode = component;
    }
}
