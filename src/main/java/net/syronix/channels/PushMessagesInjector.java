/*
 * Static setters that generated injection code uses to assign each dependency of
 * PushMessagesFragment to a package-visible field, one field per method. The fields are set only
 * when these methods run, so the fragment must not use them before injection. Several setter names
 * do not match the field they fill, so the assignment, not the method name, shows where a value
 * goes.
 */
package net.syronix.channels;

import unnamed.ChatNotifier;
import unnamed.ChatRenderer;
import unnamed.ChatSync;
import unnamed.AppSettings;
import unnamed.AttachmentLoader;
import unnamed.ImageCache;
import unnamed.ProfileRepository;
import unnamed.AttachmentHelper;
import unnamed.ShareHelper;

public abstract class PushMessagesInjector {
  public static void injectDownloadDispatcher(PushMessagesFragment instance, DownloadDispatcher dispatcher) {
    instance.downloadDispatcher = dispatcher;
  }

  public static void injectAttachmentLoader(PushMessagesFragment instance, AttachmentLoader arg) {
    instance.preloader = arg;
  }

  /**
   * A WeakListenerHolder is stored in the observable field.
   */
  public static void injectMessageSyncer(PushMessagesFragment instance, WeakListenerHolder arg) {
    instance.observable = arg;
  }

  /**
   * The ChatManager argument becomes the fragment's loader.
   */
  public static void injectPasswordHasher(PushMessagesFragment instance, ChatManager arg) {
    instance.loader = arg;
  }

  public static void injectChatNotifier(PushMessagesFragment instance, ChatNotifier arg) {
    // A ChatNotifier fills emptyListener.
    instance.emptyListener = arg;
  }

  public static void injectNotifications(PushMessagesFragment instance, NotificationsBase notifications) {
    instance.notifications = notifications;
  }

  public static void injectImageCache(PushMessagesFragment instance, ImageCache arg) {
    instance.imageCache = arg;
  }

  public static void injectChatRenderer(PushMessagesFragment instance, ChatRenderer arg) {
    // The ChatRenderer is kept as imageLoader, separate from the ImageCache set above.
    instance.imageLoader = arg;
  }

  public static void injectAttachmentHelper(PushMessagesFragment instance, AttachmentHelper arg) {
    // An AttachmentHelper fills messageStore, and a ChatSync fills notificationChannels in the
    // next setter.
    instance.messageStore = arg;
  }

  public static void injectChatSync(PushMessagesFragment instance, ChatSync arg) {
    instance.notificationChannels = arg;
  }

  public static void injectShareHelper(PushMessagesFragment instance, ShareHelper arg) {
    instance.shareHelper = arg;
  }

  public static void injectAppSettings(PushMessagesFragment instance, AppSettings arg) {
    instance.settings = arg;
  }

  public static void injectProfileRepository(PushMessagesFragment instance, ProfileRepository arg) {
    instance.profileRepository = arg;
  }
}
