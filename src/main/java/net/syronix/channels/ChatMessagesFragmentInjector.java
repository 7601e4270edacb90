package net.syronix.channels;

import unnamed.AccountInfo;
import unnamed.AppSettings;
import unnamed.AttachmentHelper;
import unnamed.AttachmentLoader;
import unnamed.AttachmentPresenter;
import unnamed.ChatNotifier;
import unnamed.ComplaintService;
import unnamed.FileViewer;
import unnamed.Logger;
import unnamed.NetworkState2;
import unnamed.ProfileRepository;
import unnamed.ResultListener;
import unnamed.StyleProvider;

/**
 * Static setters for ChatMessagesFragment fields. Match them by parameter type, not by name. For
 * example, draftStore holds a Logger, premiumState holds a NetworkState2, and cacheManager holds
 * AppSettings.
 */
public abstract class ChatMessagesFragmentInjector {
    public static void injectPermissionHelper(ChatMessagesFragment fragment, ResultListener resultListener) {
        fragment.permissionHelper = resultListener;
    }

    public static void injectAccessPolicy(ChatMessagesFragment fragment, AccountInfo accountInfo) {
        fragment.accessPolicy = accountInfo;
    }

    public static void injectMenuProvider2(ChatMessagesFragment fragment, ComplaintService complaintService) {
        fragment.menuProvider2 = complaintService;
    }

    public static void injectDownloadDispatcher(ChatMessagesFragment fragment, DownloadDispatcher dispatcher) {
        fragment.downloadDispatcher = dispatcher;
    }

    public static void injectAttachmentMapper(ChatMessagesFragment fragment, AttachmentLoader attachmentLoader) {
        fragment.attachmentMapper = attachmentLoader;
    }

    public static void injectFileReader(ChatMessagesFragment fragment, AttachmentPresenter attachmentPresenter) {
        fragment.fileReader = attachmentPresenter;
    }

    public static void injectDraftStore(ChatMessagesFragment fragment, Logger logger) {
        fragment.draftStore = logger;
    }

    public static void injectChatRepository(ChatMessagesFragment fragment, ChatManager chatManager) {
        fragment.chatRepository = chatManager;
    }

    public static void injectSubscribeLauncher(ChatMessagesFragment fragment, ChatNotifier chatNotifier) {
        fragment.subscribeLauncher = chatNotifier;
    }

    public static void injectNotifications(ChatMessagesFragment fragment, NotificationsBase notificationsBase) {
        fragment.notifications = notificationsBase;
    }

    public static void injectFileViewer(ChatMessagesFragment fragment, FileViewer fileViewer) {
        fragment.fileViewer = fileViewer;
    }

    public static void injectNotificationState(ChatMessagesFragment fragment, AttachmentHelper attachmentHelper) {
        fragment.notificationState = attachmentHelper;
    }

    public static void injectPremiumState(ChatMessagesFragment fragment, NetworkState2 networkState) {
        fragment.premiumState = networkState;
    }

    public static void injectSettingsStore(ChatMessagesFragment fragment, StyleProvider styleProvider) {
        fragment.settingsStore = styleProvider;
    }

    public static void injectCacheManager(ChatMessagesFragment fragment, AppSettings appSettings) {
        fragment.cacheManager = appSettings;
    }

    public static void injectLinkSender(ChatMessagesFragment fragment, ProfileRepository profileRepository) {
        fragment.linkSender = profileRepository;
    }
}
