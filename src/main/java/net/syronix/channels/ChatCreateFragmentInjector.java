/*
 * Static setters that each write one dependency straight into a ChatCreateFragment field. Every
 * method touches a different field, so call order does not matter. Nothing is checked, so a null
 * argument is stored as is.
 */
package net.syronix.channels;

import unnamed.AccountInfo;
import unnamed.ChatNotifier;
import unnamed.LocaleProvider;
import unnamed.Logger;

public abstract class ChatCreateFragmentInjector {
    public static void injectSession(ChatCreateFragment fragment, AccountInfo accountInfo) {
        fragment.session = accountInfo;
    }

    public static void injectLogger(ChatCreateFragment fragment, Logger logger) {
        fragment.logger = logger;
    }

    public static void injectChatManager(ChatCreateFragment fragment, ChatManager chatManager) {
        fragment.chatManager = chatManager;
    }

    public static void injectNavigator2(ChatCreateFragment fragment, ChatNotifier chatNotifier) {
        // The ChatNotifier lands in the field named navigator2, and the LocaleChangeHandler below
        // goes into languagePicker.
        fragment.navigator2 = chatNotifier;
    }

    public static void injectLanguagePicker(ChatCreateFragment fragment, LocaleChangeHandler localeChangeHandler) {
        fragment.languagePicker = localeChangeHandler;
    }

    public static void injectLocaleProvider(ChatCreateFragment fragment, LocaleProvider localeProvider) {
        fragment.localeProvider = localeProvider;
    }
}
