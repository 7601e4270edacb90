/*
 * Static setters through which generated injection code assigns each dependency of
 * ChatDialogsFragmentMt5 straight to a package-visible field, one field per method. The fields
 * hold values only after these run, so the fragment must not read them before injection.
 */
package net.syronix.channels;

import unnamed.AuthNavigator;
import unnamed.ShareHelper;
import unnamed.ChatRouter;
import unnamed.ChatSettings;
import unnamed.SubscriptionManager;
import unnamed.ChatDataSource;
import unnamed.AttachmentHelper;

public abstract class ChatDialogsMt5Injector {
  public static void injectSubscriptionManager(ChatDialogsFragmentMt5 instance, SubscriptionManager arg) {
    instance.subscriptionManager = arg;
  }

  public static void injectAuthNavigator(ChatDialogsFragmentMt5 instance, AuthNavigator arg) {
    instance.chatNavigator = arg;
  }

  public static void injectChatRouter(ChatDialogsFragmentMt5 instance, ChatRouter arg) {
    instance.chatRouter = arg;
  }

  public static void injectChatSettings(ChatDialogsFragmentMt5 instance, ChatSettings arg) {
    instance.chatSettings = arg;
  }

  /**
   * The ChatManager goes into chatRepository2; the field is chosen by the assignment, not by the
   * method name.
   */
  public static void injectPasswordHasher(ChatDialogsFragmentMt5 instance, ChatManager arg) {
    instance.chatRepository2 = arg;
  }

  /**
   * Setter and field names differ in several places: an AttachmentHelper fills permissionManager
   * and a ShareHelper fills clipboardHelper.
   */
  public static void injectAttachmentHelper(ChatDialogsFragmentMt5 instance, AttachmentHelper arg) {
    instance.permissionManager = arg;
  }

  public static void injectChatDataSource(ChatDialogsFragmentMt5 instance, ChatDataSource arg) {
    instance.chatDataProvider = arg;
  }

  public static void injectShareHelper(ChatDialogsFragmentMt5 instance, ShareHelper arg) {
    instance.clipboardHelper = arg;
  }
}
