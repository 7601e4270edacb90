/*
 * Declares the surface of a chat backend: setup, connection and authorization, dialog and message
 * access by position or id, posting and deletion, search, user and access management, and
 * attachment transfer and miniatures. Most calls report success as a boolean, and creation calls
 * return long ids. Search-style calls take a caller-supplied List as well as returning a boolean,
 * while listing calls return a List. filter returns nothing and the filtered calls take no query,
 * so their results come from state the implementation keeps between calls.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.util.List;

import net.syronix.channels.ChatDialog;
import net.syronix.channels.ChatMessage;
import net.syronix.channels.ChatUser;
import net.syronix.channels.MessageAttachment;

/**
 * Dialogs are reached two ways: by a long dialogId or by an int position. The two are different
 * values. dialog(int) takes a position, and firstUnreadMessagePosition takes an id.
 */
public interface ChatEngine {
    boolean previewChannel(ChatDialog chatDialog);

    int firstUnreadMessagePosition(long dialogId);

    boolean baseInitialize(String basePath, String cachePath, String languageTag, String deviceId);

    long firstUnreadMessageId(long id);

    int connect(String server);

    int connectionState();

    long currentUserId();

    ChatUser currentUserRecord();

    List getBannedUsers();

    ChatDialog dialog(int position);

    ChatDialog dialogById(long dialogId);

    String dialogSubTitle(long dialogId);

    /**
     * Pairs with dialogUsersCount for the same dialogId; the caller also passes an int array along
     * with the position.
     */
    ChatUser dialogUser(long dialogId, int position, int[] result);

    int dialogUsersCount(long dialogId);

    int dialogsCount();

    void disconnect();

    byte[] getMiniature(MiniatureType miniatureType, byte[] id, int[] sizes);

    Miniature getAttachmentMiniature(MessageAttachment messageAttachment);

    void filter(String query);

    /**
     * filteredCount, filteredGet and findPositionInFilterById all use long positions, unlike the
     * int positions used for dialogs.
     */
    long filteredCount();

    ChatMessage filteredGet(long position);

    long findPositionInFilterById(long messageId);

    boolean cancelTransfer(long dialogId);

    void setDialogAvatar(long dialogId, byte[] id);

    boolean hasToken();

    int lastReaded(long dialogId);

    boolean inviteAccessUserToGroup(long groupId, long userId, long accessLevel);

    int getLoginState(String query);

    ChatMessage messageById(long messageId);

    void download(long attachmentId, int messageId, File destinationFile);

    long postFile(long dialogId, long messageId, Uri fileUri, int uploadFlags);

    long messagesCount(long dialogId);

    /**
     * Pairs with messagesCount for the same dialogId; the index is an int while that count is a
     * long.
     */
    ChatMessage messagesGet(long dialogId, int messageIndex);

    boolean nativeAccessSet(long userId, long dialogId, int accessLevel);

    int nativeAuthorize(String token);

    /**
     * Nine arguments, with three adjacent booleans and three adjacent strings; callers must keep
     * this exact order, as the compiler cannot catch swapped values of the same type.
     */
    boolean nativeChatUpdate(long dialogId, String displayName, boolean groupNotify, boolean allowForward, boolean isPublic, String description, String privateUrl, String publicUrl, int timezone);

    boolean nativeDelMessage(long dialogId, long messageId);

    int nativeDeleteChat(long dialogId);

    boolean nativeDeleteChatUser(long dialogId, long userId);

    boolean nativeDialogMarkAsReaded(long dialogId, boolean unread);

    boolean nativeDialogMute(long dialogId, boolean mute);

    void nativeDialogSyncUsers(long dialogId, boolean isFullSync);

    byte[] nativeEnrichGet(long dialogId, byte[] data);

    boolean nativeFriendsGet(int max, List result);

    List nativeGetDialogs(boolean mode);

    List nativeGetMessages(long dialogId, int count);

    ChatDialog[] nativeGetRecommendedChannels(int limit);

    boolean nativeInvalidateChat();

    List nativeLoadHistoryMessages(long dialogId, long oldestMessageId, int limit);

    boolean nativeLoadMessages(long dialogId, boolean isInitialLoad);

    List nativeLoadNewMessages(long dialogId, long oldestMessageId);

    boolean nativeLogout();

    List nativeMessagesSearch(String query, boolean isUserSearch);

    boolean nativePostMessage(long dialogId, long messageId, String content, long[] flags, long uploadMode);

    void nativeReconnect();

    boolean nativeSearch(String query, List result);

    boolean nativeSearchChannels(String query, List result);

    boolean nativeSearchChatsLocal(String query, List result);

    boolean nativeSendMessages();

    /**
     * Seven numeric arguments mixing long and int; same-typed neighbours can be swapped without a
     * compile error.
     */
    boolean nativeSetClientInfo(long metaUser, long osVersion, int platformId, int appVersion, long appBuild, int apiLevel, int deviceClass);

    void nativeSetLanguage(String languageTag);

    boolean nativeSetUserBanned(long userId, boolean banned);

    boolean nativeSync();

    boolean nativeTick();

    /**
     * Returns a long like the other id-returning calls; the userIds and bots arrays are passed
     * separately.
     */
    long newGroupChat(String displayName, String description, boolean groupNotify, boolean allowForward, boolean publicCommunity, long[] userIds, long[] bots, String photoUrl, String coverUrl, int broadcastMode);

    long newPrivateChat(long userId);

    void pingOnStart();

    long pingToServer(String serverUrl);

    boolean resetCompletedComposite();

    void saveCaches();

    void setCurrentDialog(long dialogId);

    long unreadTotal(long dialogId);

    ChatUser userById(long userId);

    String userName(long userId);
}
