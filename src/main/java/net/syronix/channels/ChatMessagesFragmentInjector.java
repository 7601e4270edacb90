/*
 * Static setters that fill the injected fields of a ChatMessagesFragment, one per method. Sixteen
 * setters cover sixteen distinct fields, each with a plain assignment, so they may run in any
 * order. Nothing is checked, so a null argument simply sets the field to null. The fields are
 * written directly, so they must stay visible to this package.
 */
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
 * Static setters for ChatMessagesFragment fields.
 */
public abstract class ChatMessagesFragmentInjector {
    /**
     * The permissionHelper field receives a ResultListener; several fields here are named
     * differently from the type they hold.
     */
    public static void injectPermissionHelper(ChatMessagesFragment fragment, ResultListener resultListener) {
        fragment.permissionHelper = resultListener;
    }

    public static void injectAccountInfo(ChatMessagesFragment fragment, AccountInfo accountInfo) {
        fragment.accountInfo = accountInfo;
    }

    public static void injectComplaintService(ChatMessagesFragment fragment, ComplaintService complaintService) {
        fragment.complaintService = complaintService;
    }

    public static void injectDownloadDispatcher(ChatMessagesFragment fragment, DownloadDispatcher dispatcher) {
        fragment.downloadDispatcher = dispatcher;
    }

    public static void injectAttachmentLoader(ChatMessagesFragment fragment, AttachmentLoader attachmentLoader) {
        fragment.attachmentLoader = attachmentLoader;
    }

    public static void injectAttachmentPresenter(ChatMessagesFragment fragment, AttachmentPresenter attachmentPresenter) {
        fragment.attachmentPresenter = attachmentPresenter;
    }

    public static void injectLogger(ChatMessagesFragment fragment, Logger logger) {
        fragment.logger = logger;
    }

    /**
     * A ChatManager is stored as chatRepository.
     */
    public static void injectChatRepository(ChatMessagesFragment fragment, ChatManager chatManager) {
        fragment.chatRepository = chatManager;
    }

    public static void injectChatNotifier(ChatMessagesFragment fragment, ChatNotifier chatNotifier) {
        fragment.chatNotifier = chatNotifier;
    }

    public static void injectNotifications(ChatMessagesFragment fragment, NotificationsBase notificationsBase) {
        fragment.notifications = notificationsBase;
    }

    public static void injectFileViewer(ChatMessagesFragment fragment, FileViewer fileViewer) {
        fragment.fileViewer = fileViewer;
    }

    public static void injectAttachmentHelper(ChatMessagesFragment fragment, AttachmentHelper attachmentHelper) {
        fragment.attachmentHelper = attachmentHelper;
    }

    public static void injectNetworkState(ChatMessagesFragment fragment, NetworkState2 networkState) {
        fragment.networkState = networkState;
    }

    /**
     * settingsStore holds a StyleProvider, not AppSettings; AppSettings has its own field, set
     * just below.
     */
    public static void injectSettingsStore(ChatMessagesFragment fragment, StyleProvider styleProvider) {
        fragment.settingsStore = styleProvider;
    }

    public static void injectAppSettings(ChatMessagesFragment fragment, AppSettings appSettings) {
        fragment.appSettings = appSettings;
    }

    public static void injectProfileRepository(ChatMessagesFragment fragment, ProfileRepository profileRepository) {
        fragment.profileRepository = profileRepository;
    }
}
