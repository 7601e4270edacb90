/*
 * Static setters that fill twelve fields of a ChatLoginDialog, one field per method, each
 * replacing the value without a null check. The setters are independent, so call order does not
 * matter, but any setter never called leaves its field null. Several method names differ from the
 * field they write, as noted at those methods.
 */
package net.syronix.channels;

import unnamed.AuthNavigator;
import unnamed.ChatNotifier;
import unnamed.DomainBlacklist;
import unnamed.LocaleFormatter;
import unnamed.LocaleProvider;
import unnamed.Logger;
import unnamed.NetworkState2;
import unnamed.Preferences;
import unnamed.ResultListener;
import unnamed.ThemeHelper;
import unnamed.UrlBuilderProvider;

public abstract class ChatLoginDialogInjector
{
    /**
     * Stores a ResultListener in the analytics field.
     */
    public static void injectAnalytics(ChatLoginDialog chatLoginDialog, ResultListener analytics) {
        chatLoginDialog.analytics = analytics;
    }
    public static void injectThemeHelper(ChatLoginDialog chatLoginDialog, ThemeHelper themeHelper) {
        chatLoginDialog.themeHelper = themeHelper;
    }
    public static void injectDomainBlacklist(ChatLoginDialog chatLoginDialog, DomainBlacklist domainBlacklist) {
        chatLoginDialog.domainBlacklist = domainBlacklist;
    }
    public static void injectLogger(ChatLoginDialog chatLoginDialog, Logger logger) {
        chatLoginDialog.logger = logger;
    }
    /**
     * Stores an AuthNavigator in linkNavigator.
     */
    public static void injectLinkNavigator(ChatLoginDialog chatLoginDialog, AuthNavigator linkNavigator) {
        chatLoginDialog.linkNavigator = linkNavigator;
    }
    public static void injectLocaleFormatter(ChatLoginDialog chatLoginDialog, LocaleFormatter localeFormatter) {
        chatLoginDialog.localeFormatter = localeFormatter;
    }
    public static void injectUrlBuilderProvider(ChatLoginDialog chatLoginDialog, UrlBuilderProvider urlBuilderProvider) {
        chatLoginDialog.urlBuilderProvider = urlBuilderProvider;
    }
    /**
     * Stores the ChatManager in requestManager.
     */
    public static void injectRequestManager(ChatLoginDialog chatLoginDialog, ChatManager chatManager) {
        chatLoginDialog.requestManager = chatManager;
    }
    /**
     * Writes navigator6; no field named navigator is touched.
     */
    public static void injectNavigator(ChatLoginDialog chatLoginDialog, ChatNotifier navigator) {
        chatLoginDialog.navigator6 = navigator;
    }
    /**
     * Stores the NetworkState2 in connectionChecker.
     */
    public static void injectConnectionChecker(ChatLoginDialog chatLoginDialog, NetworkState2 connectionChecker) {
        chatLoginDialog.connectionChecker = connectionChecker;
    }
    public static void injectPreferences(ChatLoginDialog chatLoginDialog, Preferences preferences) {
        chatLoginDialog.preferences = preferences;
    }
    public static void injectLocaleProvider(ChatLoginDialog chatLoginDialog, LocaleProvider localeProvider) {
        chatLoginDialog.localeProvider = localeProvider;
    }
}
