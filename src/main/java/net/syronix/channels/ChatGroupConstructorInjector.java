/*
 * Static setters for a ChatGroupConstructor's accountInfo, chatController and navigator5 fields;
 * injectNavigator writes navigator5, and each call replaces the earlier value unchecked.
 */
package net.syronix.channels;

import unnamed.AccountInfo;
import unnamed.ChatNotifier;

public abstract class ChatGroupConstructorInjector
{
    public static void injectAccountInfo(ChatGroupConstructor chatGroupConstructor, AccountInfo accountInfo) {
        chatGroupConstructor.accountInfo = accountInfo;
    }
    public static void injectChatController(ChatGroupConstructor chatGroupConstructor, ChatManager chatManager) {
        chatGroupConstructor.chatController = chatManager;
    }
    public static void injectNavigator(ChatGroupConstructor chatGroupConstructor, ChatNotifier navigator) {
        chatGroupConstructor.navigator5 = navigator;
    }
}
