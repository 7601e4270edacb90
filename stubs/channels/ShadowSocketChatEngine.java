/*
 * Keeps all client state in the static session, which each baseInitialize replaces, and serializes
 * most natives on the class object while they read and change ChatServer's shared chats and users.
 * Outgoing messages and files wait in session.outbox under negative local ids; nativeSendMessages
 * and nativeFileUpload, only in state 3, pass a ready message to deliver, which posts it once
 * every file is stored or orphaned. Dialogs and messages are rebuilt from server data on each
 * call, with pending messages listed after the server's. filter keeps a search snapshot that the
 * filtered getters read.
 */
package channels;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import net.syronix.channels.ChatDialog;
import net.syronix.channels.ChatMessage;
import net.syronix.channels.ChatUser;
import net.syronix.channels.MessageAttachment;
import net.syronix.channels.MessageTag;
import net.syronix.channels.Publisher;
import net.syronix.channels.QuoteMessageTag;
import net.syronix.channels.SocketChatEngine;
import net.syronix.channels.UploadJob;

import channels.ChatServer.Chat;
import channels.ChatServer.FileRec;
import channels.ChatServer.Msg;
import channels.ChatServer.User;

/**
 * Stands in for the native side of SocketChatEngine (library "channels"): the chat client of one
 * signed-in account, working on ChatServer's data as the server would answer it. Its session
 * (token and user) is kept in the chat.dat file it is given, so a restart stays signed in; the
 * connection state moves 0 -> 2 (connect) -> 3 (authorized) as the app drives it.
 *
 * Events it publishes, besides those the Java side publishes itself: 1020/25 dialog list changed;
 * 1020/1 (arg2 30 after an update, obj Long chat id) chat changed; 1020/5 (Long) chat opened;
 * 1020/6 -9 sending refused; 1020/16 -9 (ChatUser) invite refused; 1020/35 (Long) unread changed;
 * 1020/37 (Long) members changed; 1008 (arg1 new incoming messages, arg2 1 for own, obj Long chat
 * id) and 1030 (Long) new messages; 1039 (Long message id) message changed; 1040 (Long) users
 * synced; 1041 -13 invite link taken, -9 refused.
 *
 * ChatDialog.flags gets, besides PUBLIC 1, LIMITED 2 and SYSTEM 4: 8 muted, 64 not a member
 * (preview of a public chat).
 */
@Implements(value = SocketChatEngine.class, isInAndroidSdk = false)
public class ShadowSocketChatEngine {
    static final long FLAG_MUTED = 8;
    static final long FLAG_NOT_MEMBER = 64;
    private static final int PAGE = 50;

    /** The client of the engine that initialized last; static natives answer from it. */
    static volatile Session session;

    /** An outgoing message that the server has not taken yet. */
    static final class Outgoing {
        long localId;
        long requestId;
        long chatId;
        long quoteId;
        long time;
        String text = "";
        boolean ready;
        final List<Upload> files = new ArrayList<>();
    }

    static final class Upload {
        long localId;
        String name;
        int size;
        boolean image;
        boolean orphan;
        int progress;
        FileRec stored;
    }

    static final class Session {
        final String path;
        String token;
        long userId;
        volatile int state;
        volatile String host;
        String language;
        long openChat;
        long nextLocal;
        long offered;
        final List<Outgoing> outbox = new ArrayList<>();
        List<ChatMessage> filtered = new ArrayList<>();

        Session(String path) {
            this.path = path;
            try {
                JSONObject saved = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
                token = saved.optString("token", null);
                userId = saved.optLong("user");
            } catch (Exception none) {
                // no stored session
            }
        }

        void save() {
            try (FileOutputStream out = new FileOutputStream(path)) {
                JSONObject data = new JSONObject();
                data.put("token", token);
                data.put("user", userId);
                out.write(data.toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                // the session stays in memory
            }
        }
    }

    static ChatServer server() {
        return ChatServer.get();
    }

    static Object lock() {
        return ShadowSocketChatEngine.class;
    }

    // Conversions to the app's objects

    static User user(long id) {
        return server().user(id);
    }

    static ChatUser toUser(User user, long me) {
        User self = user(me);
        long flags = self != null && self.blocked.contains(user.id) ? 1 : 0;
        return new ChatUser(user.id, user.login, user.name, null, flags);
    }

    static long otherMember(Chat chat, long me) {
        for (long id : chat.members.keySet()) {
            if (id != me) {
                return id;
            }
        }
        return me;
    }

    static int unread(Chat chat, long me) {
        Long mark = chat.readMarks.get(me);
        int count = 0;
        for (Msg msg : chat.messages) {
            if (msg.author != me && msg.id > (mark == null ? 0 : mark)) {
                count++;
            }
        }
        return count;
    }

    static ChatDialog toDialog(Chat chat, long me) {
        ChatDialog dialog = new ChatDialog();
        dialog.id = chat.id;
        dialog.type = (short) chat.type;
        dialog.flags = chat.flags;
        Integer permissions = chat.members.get(me);
        dialog.permissions = permissions == null ? 0 : permissions;
        if (permissions == null) {
            dialog.flags |= FLAG_NOT_MEMBER;
        }
        if (chat.muted.contains(me)) {
            dialog.flags |= FLAG_MUTED;
        }
        if (chat.published) {
            dialog.flags |= ChatDialog.FLAG_CLOSED;
        }
        dialog.name = chat.name;
        if (chat.type == 1) {
            // a private chat's title user is the other member; other chats name the last author
            dialog.titleUser = otherMember(chat, me);
            User other = user(dialog.titleUser);
            dialog.name = other.name;
            if (other.system) {
                dialog.flags |= ChatDialog.FLAG_SYSTEM;
            }
        }
        dialog.description = chat.description;
        dialog.links = chat.links;
        dialog.inviteLink = chat.inviteLink;
        dialog.avatar = chat.avatar;
        dialog.avatarHash = chat.avatarHash;
        dialog.unreadCount = permissions == null ? 0 : unread(chat, me);
        dialog.totalUsers = chat.members.size();
        dialog.language = chat.language;
        dialog.author = chat.members.isEmpty() ? 0 : chat.members.keySet().iterator().next();
        Long mark = chat.readMarks.get(me);
        dialog.lastAccess = mark == null ? 0 : mark;
        if (!chat.messages.isEmpty()) {
            Msg last = chat.messages.get(chat.messages.size() - 1);
            dialog.time = last.time;
            dialog.titleMessageId = last.id;
            dialog.titleMessage = last.text;
            if (chat.type != 1) {
                dialog.titleUser = last.author;
            }
            dialog.titleMessageFlags = last.files.isEmpty() ? 0 : ChatMessage.HAS_ATTACHMENT;
        }
        return dialog;
    }

    static MessageAttachment toAttachment(FileRec file) {
        int flags = file.image ? 0x80 : 8;
        return new MessageAttachment(file.id, file.name, file.data.length, file.hash, file.image ? ChatMessage.MIME_IMAGE : ChatMessage.MIME_NONE, flags);
    }

    static MessageTag[] quoteTag(long quoteId) {
        Msg quoted = quoteId == 0 ? null : server().message(quoteId);
        if (quoted == null) {
            return null;
        }
        User author = user(quoted.author);
        return new MessageTag[]{new QuoteMessageTag(0, 0, quoted.id, quoted.text, quoted.author, author == null ? null : author.name)};
    }

    static ChatMessage toMessage(Msg msg) {
        MessageAttachment[] attachments = new MessageAttachment[msg.files.size()];
        int flags = attachments.length > 0 ? ChatMessage.HAS_ATTACHMENT : 0;
        for (int i = 0; i < attachments.length; i++) {
            attachments[i] = toAttachment(msg.files.get(i));
            flags |= msg.files.get(i).image ? ChatMessage.IS_IMAGE : ChatMessage.IS_FILE;
        }
        return new ChatMessage(msg.id, msg.chatId, 0, msg.author, msg.text, msg.time, flags, attachments, quoteTag(msg.quoteId));
    }

    static ChatMessage toMessage(Outgoing out, long me) {
        MessageAttachment[] attachments = new MessageAttachment[out.files.size()];
        int flags = ChatMessage.IS_PENDING | (attachments.length > 0 ? ChatMessage.HAS_ATTACHMENT : 0);
        for (int i = 0; i < attachments.length; i++) {
            Upload upload = out.files.get(i);
            attachments[i] = upload.stored != null ? toAttachment(upload.stored)
                    : new MessageAttachment(upload.localId, upload.name, upload.size, null,
                    upload.image ? ChatMessage.MIME_IMAGE : ChatMessage.MIME_NONE, 0x10 | (upload.image ? 0x80 : 8));
            flags |= upload.image ? ChatMessage.IS_IMAGE : ChatMessage.IS_FILE;
        }
        return new ChatMessage(out.localId, out.chatId, out.requestId, me, out.text, out.time, flags, attachments, quoteTag(out.quoteId));
    }

    // Look-ups for the signed-in user

    static long me() {
        Session s = session;
        return s == null ? 0 : s.userId;
    }

    /** A chat the user may see: a member's chat or a public one. */
    static Chat visibleChat(long chatId) {
        Chat chat = server().chats.get(chatId);
        if (chat == null || me() == 0 || (!chat.members.containsKey(me()) && (chat.flags & ChatDialog.FLAG_PUBLIC) == 0)) {
            return null;
        }
        return chat;
    }

    static int permissions(Chat chat) {
        Integer permissions = chat == null ? null : chat.members.get(me());
        return permissions == null ? -1 : permissions;
    }

    static List<Chat> myChats() {
        List<Chat> list = new ArrayList<>();
        for (Chat chat : server().chats.values()) {
            if (me() != 0 && chat.members.containsKey(me())) {
                list.add(chat);
            }
        }
        // the latest activity first
        list.sort((a, b) -> Long.compare(lastTime(b), lastTime(a)));
        return list;
    }

    static long lastTime(Chat chat) {
        return chat.messages.isEmpty() ? chat.id : chat.messages.get(chat.messages.size() - 1).time;
    }

    /** The chat's messages as the user sees them, oldest first: the server's, then the pending ones. */
    static List<ChatMessage> messages(long chatId) {
        List<ChatMessage> list = new ArrayList<>();
        Chat chat = visibleChat(chatId);
        if (chat == null) {
            return list;
        }
        for (Msg msg : chat.messages) {
            list.add(toMessage(msg));
        }
        for (Outgoing out : session.outbox) {
            if (out.chatId == chatId) {
                list.add(toMessage(out, me()));
            }
        }
        return list;
    }

    static void publishChat(int what, int arg1, long chatId) {
        Publisher.publish(what, arg1, 0, Long.valueOf(chatId));
    }

    /** Hands a ready outgoing message whose files are all uploaded to the server. */
    static boolean deliver(Outgoing out) {
        List<FileRec> stored = new ArrayList<>();
        for (Upload upload : out.files) {
            if (upload.stored == null && !upload.orphan) {
                return false;
            }
            if (upload.stored != null) {
                stored.add(upload.stored);
            }
        }
        session.outbox.remove(out);
        Chat chat = server().chats.get(out.chatId);
        if (chat == null || permissions(chat) < 0 || (out.text.isEmpty() && stored.isEmpty())) {
            publishChat(1020, 1, out.chatId);
            return false;
        }
        Msg msg = server().post(chat, me(), out.text, out.quoteId, stored, System.currentTimeMillis());
        out.localId = msg.id;
        Publisher.publish(1008, 1, 1, Long.valueOf(chat.id));
        publishChat(1030, 0, chat.id);
        return true;
    }

    // Session and connection

    @Implementation
    protected boolean baseInitialize(String basePath, String cachePath, String deviceId, String language) {
        synchronized (lock()) {
            session = new Session(basePath);
            return true;
        }
    }

    @Implementation
    protected void nativeSetLanguage(String language) {
        Session s = session;
        if (s != null) {
            s.language = language;
        }
    }

    @Implementation
    protected int connect(String server) {
        String host = server == null ? "" : server.replace(":443", "");
        if (session == null || server().ping(host) < 0) {
            return 0;
        }
        session.state = 2;
        session.host = host;
        return 1;
    }

    /** The chat host the engine connected to last, null before any connection. */
    public static String connectedHost() {
        Session s = session;
        return s == null ? null : s.host;
    }

    @Implementation
    protected int connectionState() {
        Session s = session;
        return s == null ? 0 : s.state;
    }

    @Implementation
    protected void disconnect() {
        if (session != null) {
            session.state = 0;
        }
    }

    @Implementation
    protected void nativeReconnect() {
        disconnect();
    }

    @Implementation
    protected long pingToServer(String server) {
        long ms = server().ping(server.replace(":443", ""));
        return ms < 0 ? Long.MAX_VALUE : ms;
    }

    @Implementation
    protected void pingOnStart() {
    }

    /** Online, hands over the ready outgoing messages. */
    @Implementation
    protected boolean nativeTick() {
        return nativeSendMessages();
    }

    @Implementation
    protected boolean hasToken() {
        Session s = session;
        return s != null && s.token != null;
    }

    @Implementation
    protected static String nativeToken() {
        Session s = session;
        return s == null ? null : s.token;
    }

    @Implementation
    protected long currentUserId() {
        return me();
    }

    @Implementation
    protected ChatUser currentUserRecord() {
        synchronized (lock()) {
            User user = user(me());
            return user == null ? null : toUser(user, me());
        }
    }

    @Implementation
    protected boolean nativeSetClientInfo(long login, long server, int build, int type, long time, int flags, int permissions) {
        return session != null;
    }

    /** 0 when signed in; -1 not connected, -2 unknown or revoked token, -5 banned account. */
    @Implementation
    protected int nativeAuthorize(String token) {
        synchronized (lock()) {
            Session s = session;
            if (s == null || s.state < 2) {
                return -1;
            }
            long userId = server().userForToken(token);
            User user = user(userId);
            if (user == null || user.banned) {
                if (token != null && token.equals(s.token)) {
                    s.token = null;
                    s.userId = 0;
                    s.save();
                }
                return user == null ? -2 : -5;
            }
            if (userId != s.userId) {
                s.outbox.clear();
            }
            s.token = token;
            s.userId = userId;
            s.state = 3;
            s.save();
            return 0;
        }
    }

    @Implementation
    protected boolean nativeSync() {
        Publisher.publish(1020, 25, 0);
        return me() != 0;
    }

    @Implementation
    protected boolean nativeInvalidateChat() {
        Publisher.publish(1020, 25, 0);
        return true;
    }

    @Implementation
    protected boolean nativeLogout() {
        synchronized (lock()) {
            Session s = session;
            if (s == null || s.token == null) {
                return false;
            }
            server().revokeToken(s.token);
            s.token = null;
            s.userId = 0;
            s.outbox.clear();
            s.state = Math.min(s.state, 2);
            s.save();
            return true;
        }
    }

    @Implementation
    protected void saveCaches() {
        Session s = session;
        if (s != null) {
            s.save();
        }
    }

    @Implementation
    protected boolean resetCompletedComposite() {
        return true;
    }

    // Dialogs

    @Implementation
    protected int dialogsCount() {
        synchronized (lock()) {
            return myChats().size();
        }
    }

    @Implementation
    protected ChatDialog dialog(int index) {
        synchronized (lock()) {
            List<Chat> chats = myChats();
            return index >= 0 && index < chats.size() ? toDialog(chats.get(index), me()) : null;
        }
    }

    @Implementation
    protected ChatDialog dialogById(long chatId) {
        synchronized (lock()) {
            Chat chat = visibleChat(chatId);
            return chat == null ? null : toDialog(chat, me());
        }
    }

    @Implementation
    protected List<Object> nativeGetDialogs(boolean all) {
        synchronized (lock()) {
            List<Object> list = new ArrayList<>();
            for (Chat chat : myChats()) {
                list.add(toDialog(chat, me()));
            }
            return list;
        }
    }

    @Implementation
    protected String dialogSubTitle(long chatId) {
        synchronized (lock()) {
            Chat chat = visibleChat(chatId);
            if (chat == null) {
                return null;
            }
            return chat.type == 1 ? "@" + user(otherMember(chat, me())).login : chat.members.size() + " members";
        }
    }

    @Implementation
    protected int dialogUsersCount(long chatId) {
        synchronized (lock()) {
            Chat chat = visibleChat(chatId);
            return chat == null ? 0 : chat.members.size();
        }
    }

    /** info[0] receives the member's permission bits. */
    @Implementation
    protected ChatUser dialogUser(long chatId, int index, int[] info) {
        synchronized (lock()) {
            Chat chat = visibleChat(chatId);
            if (chat == null || index < 0 || index >= chat.members.size()) {
                return null;
            }
            long id = new ArrayList<>(chat.members.keySet()).get(index);
            if (info != null && info.length > 0) {
                info[0] = chat.members.get(id);
            }
            return toUser(user(id), me());
        }
    }

    /** Channel when isChannel (as the native names it), else group; the id, or -1 not signed in, -3 no name, -13 link taken. */
    @Implementation
    protected long newGroupChat(String name, String description, boolean isChannel, boolean isPublic, boolean isLimited, long[] users, long[] admins, String links, String inviteLink, int language) {
        synchronized (lock()) {
            if (me() == 0) {
                return -1;
            }
            if (name == null || name.trim().isEmpty()) {
                return -3;
            }
            if (inviteLink != null && !inviteLink.isEmpty() && server().chatByInviteLink(inviteLink) != null) {
                Publisher.publish(1041, -13, 0);
                return -13;
            }
            Chat chat = server().newChat(isChannel ? 3 : 2, name);
            chat.description = description == null ? "" : description;
            chat.links = links == null ? "" : links;
            chat.inviteLink = inviteLink == null || inviteLink.isEmpty() ? null : inviteLink;
            chat.language = language;
            chat.flags = (isPublic ? ChatDialog.FLAG_PUBLIC : 0) | (isLimited ? ChatDialog.FLAG_LIMITED : 0);
            chat.members.put(me(), ChatUser.CHAT_USER_ROLE_ADMIN);
            for (long id : users == null ? new long[0] : users) {
                if (user(id) != null && !user(id).blocked.contains(me())) {
                    chat.members.put(id, isChannel ? ChatUser.CHAT_USER_ROLE_NONE : ChatUser.CHAT_USER_ROLE_INVITED);
                }
            }
            for (long id : admins == null ? new long[0] : admins) {
                if (user(id) != null && !user(id).blocked.contains(me())) {
                    chat.members.put(id, ChatUser.CHAT_USER_ROLE_ADMIN);
                }
            }
            Publisher.publish(1020, 25, 0);
            return chat.id;
        }
    }

    /** The private chat's id, or -1 unknown user, -9 the user blocks this account. */
    @Implementation
    protected long newPrivateChat(long userId) {
        synchronized (lock()) {
            User other = user(userId);
            if (me() == 0 || other == null || userId == me()) {
                return -1;
            }
            if (other.blocked.contains(me())) {
                return -9;
            }
            for (Chat chat : server().chats.values()) {
                if (chat.type == 1 && chat.members.containsKey(me()) && chat.members.containsKey(userId)) {
                    return chat.id;
                }
            }
            Chat chat = server().newChat(1, other.name);
            chat.members.put(me(), ChatUser.CHAT_PERMISSION_FLAG_WRITE);
            chat.members.put(userId, ChatUser.CHAT_PERMISSION_FLAG_WRITE);
            Publisher.publish(1020, 25, 0);
            return chat.id;
        }
    }

    /** Arguments in ChatManager.updateDialog's order; admins only. */
    @Implementation
    protected boolean nativeChatUpdate(long chatId, String name, boolean isPublic, boolean isLimited, boolean isPublished, String description, String links, String inviteLink, int language) {
        synchronized (lock()) {
            Chat chat = visibleChat(chatId);
            if ((permissions(chat) & ChatUser.CHAT_PERMISSION_FLAG_ADMIN) == 0) {
                Publisher.publish(1041, -9, 0);
                return false;
            }
            Chat owner = server().chatByInviteLink(inviteLink);
            if (owner != null && owner != chat) {
                Publisher.publish(1041, -13, 0);
                return false;
            }
            chat.name = name;
            chat.flags = (chat.flags & ~3L) | (isPublic ? ChatDialog.FLAG_PUBLIC : 0) | (isLimited ? ChatDialog.FLAG_LIMITED : 0);
            chat.published = isPublished;
            chat.description = description == null ? "" : description;
            chat.links = links == null ? "" : links;
            chat.inviteLink = inviteLink == null || inviteLink.isEmpty() ? null : inviteLink;
            chat.language = language;
            Publisher.publish(1020, 1, 30, Long.valueOf(chatId));
            // the chat list shows the new name
            Publisher.publish(1020, 25, 0);
            return true;
        }
    }

    /** Leaves the chat (a private chat is deleted); 1, or -1 when not a member. */
    @Implementation
    protected int nativeDeleteChat(long chatId) {
        synchronized (lock()) {
            Chat chat = visibleChat(chatId);
            if (permissions(chat) < 0) {
                return -1;
            }
            chat.members.remove(me());
            if (chat.type == 1 || chat.members.isEmpty()) {
                server().chats.remove(chatId);
            }
            Publisher.publish(1020, 25, 0);
            return 1;
        }
    }

    /** Moderators remove (and ban) a member; admins only can remove moderators. */
    @Implementation
    protected boolean nativeDeleteChatUser(long chatId, long userId) {
        synchronized (lock()) {
            Chat chat = visibleChat(chatId);
            int mine = permissions(chat);
            Integer theirs = chat == null ? null : chat.members.get(userId);
            if (mine < 0 || theirs == null || (mine & ChatUser.CHAT_PERMISSION_FLAG_MODERATE) == 0
                    || ((theirs & ChatUser.CHAT_PERMISSION_FLAG_MODERATE) != 0 && (mine & ChatUser.CHAT_PERMISSION_FLAG_ADMIN) == 0)) {
                return false;
            }
            chat.members.remove(userId);
            chat.banned.add(userId);
            publishChat(1020, 37, chatId);
            return true;
        }
    }

    /** Adds a user (or changes a member's access); access 0 gives the chat type's default. */
    @Implementation
    protected boolean inviteAccessUserToGroup(long chatId, long userId, long access) {
        synchronized (lock()) {
            Chat chat = visibleChat(chatId);
            User other = user(userId);
            if (chat == null || chat.type == 1 || other == null
                    || (permissions(chat) & ChatUser.CHAT_PERMISSION_FLAG_MODERATE) == 0) {
                Publisher.publish(1020, 16, -1, other == null ? null : toUser(other, me()));
                return false;
            }
            if (other.blocked.contains(me()) || other.banned) {
                Publisher.publish(1020, 16, -9, toUser(other, me()));
                return false;
            }
            int role = access != 0 ? (int) access : chat.type == 2 ? ChatUser.CHAT_USER_ROLE_INVITED : ChatUser.CHAT_USER_ROLE_NONE;
            if (!chat.members.containsKey(userId)) {
                chat.readMarks.put(userId, chat.messages.isEmpty() ? 0 : chat.messages.get(chat.messages.size() - 1).id);
            }
            chat.members.put(userId, role);
            chat.banned.remove(userId);
            publishChat(1020, 37, chatId);
            publishChat(1020, 1, chatId);
            return true;
        }
    }

    /** The user's own id on a public chat joins it; otherwise an admin sets a member's role. */
    @Implementation
    protected boolean nativeAccessSet(long chatId, long userId, int access) {
        synchronized (lock()) {
            Chat chat = visibleChat(chatId);
            if (chat == null) {
                return false;
            }
            if (userId == me() && permissions(chat) < 0) {
                if (chat.banned.contains(me()) || chat.type == 1) {
                    return false;
                }
                chat.members.put(me(), chat.type == 2 ? ChatUser.CHAT_USER_ROLE_INVITED : ChatUser.CHAT_USER_ROLE_NONE);
                chat.readMarks.put(me(), chat.messages.isEmpty() ? 0 : chat.messages.get(chat.messages.size() - 1).id);
                Publisher.publish(1020, 25, 0);
                return true;
            }
            if ((permissions(chat) & ChatUser.CHAT_PERMISSION_FLAG_ADMIN) == 0 || !chat.members.containsKey(userId)) {
                return false;
            }
            chat.members.put(userId, access);
            publishChat(1020, 37, chatId);
            publishChat(1020, 1, chatId);
            return true;
        }
    }

    @Implementation
    protected boolean nativeDialogMute(long chatId, boolean mute) {
        synchronized (lock()) {
            Chat chat = visibleChat(chatId);
            if (permissions(chat) < 0) {
                return false;
            }
            if (mute) {
                chat.muted.add(me());
            } else {
                chat.muted.remove(me());
            }
            return true;
        }
    }

    @Implementation
    protected boolean nativeDialogMarkAsReaded(long chatId, boolean readed) {
        synchronized (lock()) {
            Chat chat = visibleChat(chatId);
            if (permissions(chat) < 0) {
                return false;
            }
            if (!chat.messages.isEmpty()) {
                chat.readMarks.put(me(), chat.messages.get(chat.messages.size() - 1).id);
            }
            publishChat(1020, 35, chatId);
            return true;
        }
    }

    @Implementation
    protected void nativeDialogSyncUsers(long chatId, boolean force) {
        publishChat(1020, 37, chatId);
        // the chat's data (its member list) is up to date
        publishChat(1020, 1, chatId);
        publishChat(1040, 0, chatId);
    }

    @Implementation
    protected boolean nativePreviewChannel(long id, String name, String description, String links, int totalUsers) {
        synchronized (lock()) {
            Chat chat = visibleChat(id);
            return chat != null && chat.type != 1 && !chat.banned.contains(me());
        }
    }

    @Implementation
    protected void setCurrentDialog(long chatId) {
        if (session != null) {
            session.openChat = chatId;
        }
    }

    @Implementation
    protected boolean nativeLoadMessages(long chatId, boolean open) {
        Session s = session;
        if (s == null) {
            return false;
        }
        if (open) {
            s.openChat = chatId;
            publishChat(1020, 5, chatId);
        } else if (s.openChat == chatId) {
            s.openChat = 0;
        }
        return true;
    }

    @Implementation
    protected long unreadTotal(long types) {
        synchronized (lock()) {
            long total = 0;
            for (Chat chat : myChats()) {
                if (types == 0 || (types & (1L << (chat.type - 1))) != 0) {
                    total += unread(chat, me());
                }
            }
            return total;
        }
    }

    @Implementation
    protected static long nativeFirstUnreadMessageId(long chatId) {
        synchronized (lock()) {
            int position = firstUnread(chatId);
            return position < 0 ? 0 : messages(chatId).get(position).id;
        }
    }

    @Implementation
    protected static int nativeFirstUnreadMessagePosition(long chatId) {
        synchronized (lock()) {
            return firstUnread(chatId);
        }
    }

    /** Position of the last message read, -1 when none is. */
    @Implementation
    protected static int nativeLastReaded(long chatId) {
        synchronized (lock()) {
            int first = firstUnread(chatId);
            return first < 0 ? messages(chatId).size() - 1 : first - 1;
        }
    }

    static int firstUnread(long chatId) {
        Chat chat = visibleChat(chatId);
        Long mark = chat == null ? null : chat.readMarks.get(me());
        if (chat == null || mark == null) {
            return -1;
        }
        for (int i = 0; i < chat.messages.size(); i++) {
            Msg msg = chat.messages.get(i);
            if (msg.id > mark && msg.author != me()) {
                return i;
            }
        }
        return -1;
    }

    // Users

    @Implementation
    protected ChatUser userById(long userId) {
        synchronized (lock()) {
            User user = user(userId);
            return user == null ? null : toUser(user, me());
        }
    }

    @Implementation
    protected String userName(long userId) {
        User user = user(userId);
        return user == null ? null : user.name;
    }

    @Implementation
    protected boolean nativeSetUserBanned(long userId, boolean banned) {
        synchronized (lock()) {
            User self = user(me());
            if (self == null || user(userId) == null || userId == me()) {
                return false;
            }
            if (banned) {
                self.blocked.add(userId);
            } else {
                self.blocked.remove(userId);
            }
            Publisher.publish(1020, 25, 0);
            return true;
        }
    }

    @Implementation
    protected boolean nativeGetBannedUsers(List<ChatUser> users) {
        synchronized (lock()) {
            User self = user(me());
            if (self == null) {
                return false;
            }
            for (long id : self.blocked) {
                users.add(toUser(user(id), me()));
            }
            return true;
        }
    }

    /** The users the account has private chats with. */
    @Implementation
    protected boolean nativeFriendsGet(int type, List users) {
        synchronized (lock()) {
            for (Chat chat : myChats()) {
                if (chat.type == 1) {
                    users.add(toUser(user(otherMember(chat, me())), me()));
                }
            }
            return me() != 0;
        }
    }

    @Implementation
    protected boolean nativeSearch(String query, List users) {
        synchronized (lock()) {
            ChatServer server = server();
            synchronized (server) {
                for (User user : server.users.values()) {
                    if (user.id != me() && !user.banned && (contains(user.login, query) || contains(user.name, query))) {
                        users.add(toUser(user, me()));
                    }
                }
            }
            return me() != 0;
        }
    }

    static boolean contains(String text, String query) {
        return text != null && query != null && text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    /** Published public chats by name, or the chat of an invite link. */
    @Implementation
    protected boolean nativeSearchChannels(String query, List dialogs) {
        synchronized (lock()) {
            for (Chat chat : server().chats.values()) {
                boolean listed = (chat.flags & ChatDialog.FLAG_PUBLIC) != 0 && chat.published && contains(chat.name, query);
                if (chat.type != 1 && (listed || (query != null && query.equalsIgnoreCase(chat.inviteLink)))) {
                    dialogs.add(toDialog(chat, me()));
                }
            }
            return me() != 0;
        }
    }

    @Implementation
    protected boolean nativeSearchChatsLocal(String query, List dialogs) {
        synchronized (lock()) {
            for (Chat chat : myChats()) {
                ChatDialog dialog = toDialog(chat, me());
                if (contains(dialog.name, query)) {
                    dialogs.add(dialog);
                }
            }
            return true;
        }
    }

    /** Published public channels in the language (any language for 0) that the user has not joined. */
    @Implementation
    protected ChatDialog[] nativeGetRecommendedChannels(int language) {
        synchronized (lock()) {
            List<ChatDialog> list = new ArrayList<>();
            for (Chat chat : server().chats.values()) {
                if (chat.type == 3 && chat.published && (chat.flags & ChatDialog.FLAG_PUBLIC) != 0
                        && permissions(chat) < 0 && (language == 0 || chat.language == language)) {
                    list.add(toDialog(chat, me()));
                }
            }
            return list.toArray(new ChatDialog[0]);
        }
    }

    // Messages

    @Implementation
    protected long messagesCount(long chatId) {
        synchronized (lock()) {
            return messages(chatId).size();
        }
    }

    @Implementation
    protected ChatMessage messagesGet(long chatId, int position) {
        synchronized (lock()) {
            List<ChatMessage> list = messages(chatId);
            return position >= 0 && position < list.size() ? list.get(position) : null;
        }
    }

    @Implementation
    protected ChatMessage messagesGetById(long messageId) {
        synchronized (lock()) {
            Session s = session;
            for (Outgoing out : s == null ? new ArrayList<Outgoing>() : s.outbox) {
                if (out.localId == messageId) {
                    return toMessage(out, me());
                }
            }
            Msg msg = server().message(messageId);
            return msg == null || visibleChat(msg.chatId) == null ? null : toMessage(msg);
        }
    }

    /** The last count messages. */
    @Implementation
    protected List<ChatMessage> nativeGetMessages(long chatId, int count) {
        synchronized (lock()) {
            List<ChatMessage> list = messages(chatId);
            return new ArrayList<>(list.subList(Math.max(0, list.size() - count), list.size()));
        }
    }

    /** Messages after fromId; the last page when fromId is not a message id. */
    @Implementation
    protected List<ChatMessage> nativeLoadNewMessages(long chatId, long fromId) {
        synchronized (lock()) {
            List<ChatMessage> list = new ArrayList<>();
            List<ChatMessage> all = messages(chatId);
            for (ChatMessage msg : all) {
                if (fromId > 0 && msg.id > fromId) {
                    list.add(msg);
                }
            }
            return fromId > 0 ? list : new ArrayList<>(all.subList(Math.max(0, all.size() - PAGE), all.size()));
        }
    }

    /** Up to count messages before fromId (before the end when fromId is not positive). */
    @Implementation
    protected List<ChatMessage> nativeLoadHistoryMessages(long chatId, long fromId, int count) {
        synchronized (lock()) {
            List<ChatMessage> list = new ArrayList<>();
            for (ChatMessage msg : messages(chatId)) {
                if (msg.id > 0 && (fromId <= 0 || msg.id < fromId)) {
                    list.add(msg);
                }
            }
            int size = count > 0 ? count : PAGE;
            return new ArrayList<>(list.subList(Math.max(0, list.size() - size), list.size()));
        }
    }

    /** Authors delete their own messages, moderators any; a pending message is dropped. */
    @Implementation
    protected boolean nativeDelMessage(long chatId, long messageId) {
        synchronized (lock()) {
            Session s = session;
            Chat chat = visibleChat(chatId);
            if (s == null || chat == null) {
                return false;
            }
            boolean removed = s.outbox.removeIf(out -> out.localId == messageId && out.chatId == chatId);
            Msg msg = server().message(messageId);
            if (msg != null && msg.chatId == chatId && (msg.author == me() || (permissions(chat) & ChatUser.CHAT_PERMISSION_FLAG_MODERATE) != 0)) {
                removed = chat.messages.remove(msg);
            }
            if (removed) {
                Publisher.publish(1039, 0, 0, Long.valueOf(messageId));
                publishChat(1020, 1, chatId);
            }
            return removed;
        }
    }

    /** Queues a text (with the files posted under the same request id) for nativeSendMessages. */
    @Implementation
    protected boolean nativePostMessage(long requestId, long chatId, String text, long[] files, long quoteId) {
        synchronized (lock()) {
            Chat chat = visibleChat(chatId);
            if (session == null || (permissions(chat) & ChatUser.CHAT_PERMISSION_FLAG_WRITE) == 0) {
                Publisher.publish(1020, 6, -9);
                return false;
            }
            Outgoing out = outgoing(requestId, chatId);
            out.text = text == null ? "" : text;
            out.quoteId = quoteId;
            out.ready = true;
            Publisher.publish(1008, 0, 1, Long.valueOf(chatId));
            return true;
        }
    }

    /** The request's outgoing message still waiting for its text, else a new one. */
    static Outgoing outgoing(long requestId, long chatId) {
        for (Outgoing out : session.outbox) {
            if (requestId != 0 && out.requestId == requestId && out.chatId == chatId && !out.ready) {
                return out;
            }
        }
        Outgoing out = new Outgoing();
        out.localId = -(++session.nextLocal);
        out.requestId = requestId;
        out.chatId = chatId;
        out.time = System.currentTimeMillis();
        session.outbox.add(out);
        return out;
    }

    @Implementation
    protected boolean nativeSendMessages() {
        synchronized (lock()) {
            if (session == null || session.state != 3) {
                return false;
            }
            for (Outgoing out : new ArrayList<>(session.outbox)) {
                if (out.ready) {
                    deliver(out);
                }
            }
            return true;
        }
    }

    // Uploads: a file is posted (negative id), offered by nativeBeginFile, uploaded, then its message
    // goes out once its text has come (or the file was posted as the last one without text).

    /** The file's pending id; the chat's write permission is checked when it uploads. */
    @Implementation
    protected long nativePostFile(long requestId, long chatId, String fileName, int size, boolean isImage) {
        synchronized (lock()) {
            Upload upload = new Upload();
            upload.localId = -(++session.nextLocal);
            upload.name = fileName;
            upload.size = size;
            upload.image = isImage;
            outgoing(requestId, chatId).files.add(upload);
            return upload.localId;
        }
    }

    static Upload upload(long localId) {
        for (Outgoing out : session == null ? new ArrayList<Outgoing>() : session.outbox) {
            for (Upload upload : out.files) {
                if (upload.localId == localId) {
                    return upload;
                }
            }
        }
        return null;
    }

    static Outgoing owner(Upload upload) {
        for (Outgoing out : session.outbox) {
            if (out.files.contains(upload)) {
                return out;
            }
        }
        return null;
    }

    /** The next file to upload: files whose job went missing (orphans) come after the others. */
    @Implementation
    protected long nativeBeginFile() {
        synchronized (lock()) {
            Upload next = null;
            for (Outgoing out : session == null ? new ArrayList<Outgoing>() : session.outbox) {
                for (Upload upload : out.files) {
                    if (upload.stored == null && (next == null || (next.orphan && !upload.orphan))) {
                        next = upload;
                    }
                }
            }
            long id = next == null ? 0 : next.localId;
            if (session != null) {
                session.offered = id;
            }
            return id;
        }
    }

    /** The uploader found no job for the offered file: it was cancelled. */
    @Implementation
    protected void nativeCloseUploads() {
        synchronized (lock()) {
            Upload upload = session == null ? null : upload(session.offered);
            if (upload != null) {
                upload.orphan = true;
            }
        }
    }

    /**
     * Stores the file; the message's id when it went out, its pending id otherwise; -1 when the
     * file can't be read, -9 when the chat refuses it.
     */
    @Implementation
    protected long nativeFileUpload(UploadJob job, String path, int chunk) {
        long id = ReflectionHelpers.<Long>getField(job, "messageId");
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            return -1;
        }
        synchronized (lock()) {
            Upload upload = upload(id);
            if (upload == null) {
                return -1;
            }
            Outgoing out = owner(upload);
            if ((permissions(visibleChat(out.chatId)) & ChatUser.CHAT_PERMISSION_FLAG_WRITE) == 0) {
                out.files.remove(upload);
                if (out.files.isEmpty() && out.text.isEmpty()) {
                    session.outbox.remove(out);
                }
                return -9;
            }
            for (int done = 0; done < data.length; done += Math.max(chunk, 1)) {
                upload.progress = Math.min(data.length, done + Math.max(chunk, 1));
                Publisher.publish(1039, 0, 0, Long.valueOf(id));
            }
            upload.stored = server().storeFile(upload.name, data, upload.image);
            upload.orphan = false;
            if (ReflectionHelpers.<Integer>getField(job, "flags") == 0) {
                out.ready = true;
            }
            if (out.ready && session.state == 3) {
                deliver(out);
            }
            return out.localId;
        }
    }

    @Implementation
    protected void nativeEndFile(long messageId) {
    }

    // Miniatures, enrichment and blur

    @Implementation
    protected byte[] nativeMiniature(int type, byte[] hash, int[] size) {
        return ChannelsNatives.miniature(type, hash, size);
    }

    @Implementation
    protected byte[] nativeEnrichGet(long id, byte[] data) {
        return ChannelsNatives.miniature(1, data, new int[2]);
    }

    /** A 3x3 box blur in place. */
    @Implementation
    protected static boolean nativeBlurImage(int[] pixels, int width, int height) {
        int[] source = pixels.clone();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int[] sum = new int[4];
                int n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int px = x + dx;
                        int py = y + dy;
                        if (px >= 0 && py >= 0 && px < width && py < height) {
                            int c = source[py * width + px];
                            for (int k = 0; k < 4; k++) {
                                sum[k] += (c >>> (k * 8)) & 0xFF;
                            }
                            n++;
                        }
                    }
                }
                int c = 0;
                for (int k = 0; k < 4; k++) {
                    c |= (sum[k] / n) << (k * 8);
                }
                pixels[y * width + x] = c;
            }
        }
        return true;
    }

    // Search in the user's chats

    @Implementation
    protected void filter(String query) {
        synchronized (lock()) {
            session.filtered = searchMessages(query, false);
        }
    }

    @Implementation
    protected long filteredCount() {
        Session s = session;
        return s == null ? 0 : s.filtered.size();
    }

    @Implementation
    protected ChatMessage filteredGet(long position) {
        Session s = session;
        return s == null || position < 0 || position >= s.filtered.size() ? null : s.filtered.get((int) position);
    }

    @Implementation
    protected long findPositionInFilterById(long messageId) {
        Session s = session;
        for (int i = 0; s != null && i < s.filtered.size(); i++) {
            if (s.filtered.get(i).id == messageId) {
                return i;
            }
        }
        return -1;
    }

    /** Messages holding the text; global also searches public chats the user has not joined. */
    @Implementation
    protected List<ChatMessage> nativeMessagesSearch(String query, boolean global) {
        synchronized (lock()) {
            return searchMessages(query, global);
        }
    }

    static List<ChatMessage> searchMessages(String query, boolean global) {
        List<ChatMessage> list = new ArrayList<>();
        for (Chat chat : server().chats.values()) {
            if (permissions(chat) >= 0 || (global && visibleChat(chat.id) != null)) {
                for (Msg msg : chat.messages) {
                    if (contains(msg.text, query)) {
                        list.add(toMessage(msg));
                    }
                }
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** Transfer progress in bytes of a pending upload, -1 for other ids. */
    static int fileState(long id) {
        synchronized (lock()) {
            Upload upload = upload(id);
            return upload == null ? -1 : upload.progress;
        }
    }
}
