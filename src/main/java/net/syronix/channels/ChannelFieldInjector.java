/*
 * Static setters that write the chatRepository, chatStatus and permissionChecker fields of a
 * ChatListFragmentBase, each replacing the previous value without a null check.
 */
package net.syronix.channels;

import unnamed.AttachmentHelper;
import unnamed.ChatAvailability;

public abstract class ChannelFieldInjector
{
    public static void injectChatRepository(ChatListFragmentBase fragment, ChatManager chatManager) {
        fragment.chatRepository = chatManager;
    }
    public static void injectChatStatus(ChatListFragmentBase fragment, ChatAvailability chatStatus) {
        fragment.chatStatus = chatStatus;
    }
    public static void injectPermissionChecker(ChatListFragmentBase fragment, AttachmentHelper attachmentHelper) {
        fragment.permissionChecker = attachmentHelper;
    }
}
