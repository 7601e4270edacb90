/*
 * Static setters that assign an AccountInfo and a ChatNotifier directly to fields of a
 * ChatBannedUsersFragment, with no checks.
 */
package net.syronix.channels;

import unnamed.AccountInfo;
import unnamed.ChatNotifier;

public abstract class ChatBannedUsersFragmentInjector {
    public static void injectSession(ChatBannedUsersFragment fragment, AccountInfo accountInfo) {
        fragment.accountInfo = accountInfo;
    }

    public static void injectNavigator2(ChatBannedUsersFragment fragment, ChatNotifier chatNotifier) {
        fragment.chatNotifier = chatNotifier;
    }
}
