/*
 * Static field setters that hand dependencies to a ChatPropertiesFragment, one method per field.
 * Each writes its argument straight into a package-visible field of the fragment with no checks,
 * so a null argument leaves that field null and a second call overwrites the first. The class is
 * abstract and has only static members, so it is used without instances.
 */
package net.syronix.channels;

import unnamed.BannedUsers;
import unnamed.ChatNotifier;
import unnamed.DialogHost;
import unnamed.InviteAccess;
import unnamed.LocaleHelper;
import unnamed.Logger;
import unnamed.NetworkState2;
import unnamed.ResultListener;

public abstract class ChatPropertiesFragmentInjector {

    public static void injectNotifier(ChatPropertiesFragment injectedFragment, ResultListener notifier) {
        injectedFragment.notifier = notifier;
    }

    public static void injectUserStatusHelper(ChatPropertiesFragment injectedFragment, BannedUsers userStatusHelper) {
        injectedFragment.userStatusHelper = userStatusHelper;
    }

    public static void injectLogger(ChatPropertiesFragment injectedFragment, Logger logger) {
        injectedFragment.logger = logger;
    }

    /**
     * The ChatManager argument is stored in the field named chatRepository.
     */
    public static void injectChatRepository(ChatPropertiesFragment injectedFragment, ChatManager injectedChatEngine) {
        injectedFragment.chatRepository = injectedChatEngine;
    }

    public static void injectNavigator(ChatPropertiesFragment injectedFragment, ChatNotifier injectedNavigator) {
        injectedFragment.navigator = injectedNavigator;
    }

    public static void injectInviteAccess(ChatPropertiesFragment injectedFragment, InviteAccess injectedInviteAccess) {
        injectedFragment.inviteAccess = injectedInviteAccess;
    }

    public static void injectPopupHelper(ChatPropertiesFragment injectedFragment, DialogHost popupHelper) {
        injectedFragment.popupHelper = popupHelper;
    }

    /**
     * A NetworkState2 argument is stored in the field named authManager.
     */
    public static void injectAuthManager(ChatPropertiesFragment injectedFragment, NetworkState2 injectedAuthManager) {
        injectedFragment.authManager = injectedAuthManager;
    }

    /**
     * A LocaleChangeHandler argument is stored in the field named languagePicker.
     */
    public static void injectLanguagePicker(ChatPropertiesFragment injectedFragment, LocaleChangeHandler injectedLanguagePicker) {
        injectedFragment.languagePicker = injectedLanguagePicker;
    }

    public static void injectLocaleHelper(ChatPropertiesFragment injectedFragment, LocaleHelper injectedLocaleHelper) {
        injectedFragment.localeHelper = injectedLocaleHelper;
    }
}
