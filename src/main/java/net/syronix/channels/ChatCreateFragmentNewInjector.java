/*
 * Static setters that place each dependency of a ChatCreateFragmentNew into its own field, one
 * plain assignment per method, with no null checks and no ordering needs.
 */
package net.syronix.channels;

import unnamed.AccountInfo;
import unnamed.ChatNotifier;
import unnamed.LocaleProvider;
import unnamed.Logger;
import unnamed.NetworkState2;
import unnamed.StyleProvider;

public abstract class ChatCreateFragmentNewInjector {
    public static void injectSession(ChatCreateFragmentNew fragment, AccountInfo accountInfo) {
        fragment.session = accountInfo;
    }

    /**
     * Field names here do not match the types they receive: eventHelper gets a Logger, imageHelper
     * a ChatManager, stateStore a LocaleChangeHandler and resourceHelper a LocaleProvider. When
     * tracing their use, look fields up by type, not by name.
     */
    public static void injectEventHelper(ChatCreateFragmentNew fragment, Logger logger) {
        fragment.eventHelper = logger;
    }

    public static void injectImageHelper(ChatCreateFragmentNew fragment, ChatManager chatManager) {
        fragment.imageHelper = chatManager;
    }

    public static void injectNavigator3(ChatCreateFragmentNew fragment, ChatNotifier chatNotifier) {
        fragment.navigator3 = chatNotifier;
    }

    public static void injectStyleProvider(ChatCreateFragmentNew fragment, StyleProvider styleProvider) {
        fragment.styleProvider = styleProvider;
    }

    public static void injectConnectionState(ChatCreateFragmentNew fragment, NetworkState2 networkState) {
        fragment.connectionState = networkState;
    }

    public static void injectStateStore(ChatCreateFragmentNew fragment, LocaleChangeHandler localeChangeHandler) {
        fragment.stateStore = localeChangeHandler;
    }

    public static void injectResourceHelper(ChatCreateFragmentNew fragment, LocaleProvider localeProvider) {
        fragment.resourceHelper = localeProvider;
    }
}
