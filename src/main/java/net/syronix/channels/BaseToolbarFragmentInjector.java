/*
 * Static setters that fill the five collaborator fields of a BaseToolbarFragment from the same
 * package, since those fields are package-private. Each call overwrites its field without a null
 * check, so a setter never called leaves its field null when BaseToolbarFragment reads it.
 */
package net.syronix.channels;

import unnamed.ChatNotifier;
import unnamed.DialogHost;
import unnamed.AccountInfo;
import unnamed.NetworkState2;

public abstract class BaseToolbarFragmentInjector
{
    public static void injectSessionState(BaseToolbarFragment baseToolbarFragment, AccountInfo accountInfo) {
        baseToolbarFragment.sessionState = accountInfo;
    }
    public static void injectDataStore(BaseToolbarFragment baseToolbarFragment, ChatManager chatManager) {
        baseToolbarFragment.dataStore = chatManager;
    }
    public static void injectNavigator(BaseToolbarFragment baseToolbarFragment, ChatNotifier navigator) {
        baseToolbarFragment.navigator = navigator;
    }
    public static void injectPopupManager(BaseToolbarFragment baseToolbarFragment, DialogHost dialogHost) {
        baseToolbarFragment.popupManager = dialogHost;
    }
    public static void injectScreenManager(BaseToolbarFragment baseToolbarFragment, NetworkState2 screenManager) {
        baseToolbarFragment.screenManager = screenManager;
    }
}
