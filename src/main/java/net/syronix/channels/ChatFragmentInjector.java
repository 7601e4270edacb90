/*
 * Writes dependencies straight into fields of a ChatFragmentOld, one static setter per field. The
 * setters share no state and check nothing, so they can run in any order, a later call for the
 * same field replaces the earlier value, and null is stored as given.
 */
package net.syronix.channels;

import unnamed.AppSettings;
import unnamed.AttachmentHelper;
import unnamed.AttachmentLoader;
import unnamed.ChatNotifier;
import unnamed.ChatRenderer;
import unnamed.ChatSync;
import unnamed.DialogHost;
import unnamed.FileViewer;
import unnamed.ImageCache;
import unnamed.Logger;
import unnamed.NetworkState2;
import unnamed.ProfileRepository;

/**
 * See ChatFragmentOld.
 */
public abstract class ChatFragmentInjector {
    /**
     * Each setter assigns the field directly, so the target fields of ChatFragmentOld cannot be
     * private.
     */
    public static void setDownloadDispatcher(ChatFragmentOld instance, DownloadDispatcher fieldValue) {
        instance.downloadDispatcher = fieldValue;
    }

    /**
     * Despite the setter name, the value goes into the attachmentLoader field.
     */
    public static void setChatStorage(ChatFragmentOld instance, AttachmentLoader fieldValue) {
        instance.attachmentLoader = fieldValue;
    }

    public static void setLogger(ChatFragmentOld instance, Logger fieldValue) {
        instance.logger = fieldValue;
    }

    public static void setChatManager(ChatFragmentOld instance, ChatManager fieldValue) {
        instance.chatManager = fieldValue;
    }

    public static void setChatNotifier(ChatFragmentOld instance, ChatNotifier fieldValue) {
        instance.chatNotifier = fieldValue;
    }

    /**
     * Despite the setter name, the value goes into the imageCache field.
     */
    public static void setMessageCache(ChatFragmentOld instance, ImageCache fieldValue) {
        instance.imageCache = fieldValue;
    }

    public static void setFileViewer(ChatFragmentOld instance, FileViewer fieldValue) {
        instance.fileViewer = fieldValue;
    }

    public static void setChatRenderer(ChatFragmentOld instance, ChatRenderer fieldValue) {
        instance.chatRenderer = fieldValue;
    }

    public static void setAttachmentHelper(ChatFragmentOld instance, AttachmentHelper fieldValue) {
        instance.attachmentHelper = fieldValue;
    }

    public static void setDialogHost(ChatFragmentOld instance, DialogHost fieldValue) {
        instance.dialogHost = fieldValue;
    }

    public static void setChatSync(ChatFragmentOld instance, ChatSync fieldValue) {
        instance.chatSync = fieldValue;
    }

    public static void setNetworkState(ChatFragmentOld instance, NetworkState2 fieldValue) {
        instance.networkState = fieldValue;
    }

    /**
     * The mediaLoader field receives an AppSettings value.
     */
    public static void setMediaLoader(ChatFragmentOld instance, AppSettings fieldValue) {
        instance.mediaLoader = fieldValue;
    }

    /**
     * The settingsProvider field receives a ProfileRepository value.
     */
    public static void setSettingsProvider(ChatFragmentOld instance, ProfileRepository fieldValue) {
        instance.settingsProvider = fieldValue;
    }
}
