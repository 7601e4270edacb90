/*
 * Wraps a native chat engine behind one front used by the app's screens. Most requests are checked
 * for nulls, packed into ChatCommand objects whose numeric type tells the processor what to do,
 * and handed to sendCommand; postTask wraps plain Runnables as RunnableCommand so background work
 * goes through the same queue. Results come back through ImageLoadCallback objects, often
 * re-posted to the Handler, or as Publisher events on channel 1020 with a sub-code and a status
 * value. The constructor registers with ImageRequest, sets the engine language, opens the database
 * files and subscribes to push events. onStart and onStop switch the download dispatcher, the
 * command processor and the server scanner on and off together.
 */
package net.syronix.channels;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import unnamed.TagUtils;
import unnamed.ImageLoadCallback;
import unnamed.ChatReadLabelFactory;
import unnamed.Group;
import unnamed.ChannelJoinLabelFactory;
import unnamed.RunnableCommand;
import unnamed.Logger;
import unnamed.ImageRequest;
import unnamed.ChatEngine;
import unnamed.ChatCommand;
import unnamed.AvatarDownloadCommand;
import unnamed.AppSettings;
import unnamed.BitmapDecoder;
import unnamed.LocaleDataCallback;
import unnamed.ChatEventListener;
import unnamed.TokenCommand;
import unnamed.LanguageCodes;
import unnamed.ResultListener;
import unnamed.Miniature;
import unnamed.InviteInfoCallback;
import unnamed.ConfigProvider;
import unnamed.MiniatureType;
import unnamed.MessageLabelFactory;
import unnamed.AttachmentLoader;
import unnamed.Channel;

public class ChatManager {

    /**
     * Receives the push message that was passed in, unchanged, plus whether the dialog exists, has
     * a permission writer and is not flagged by the dialog's system-user check.
     */
    public interface PushPermissionCallback {
        void onResult(PushMessage maybePushMessage, boolean havePermission);
    }

    private static final Object LOCK = new Object();

    private final Context context;
    /**
     * Receives the labels built by the label factories when a message is sent, a file is attached,
     * a dialog with unread messages is read or a channel is joined.
     */
    private final ResultListener eventBus;
    private final DownloadDispatcher downloadDispatcher;
    /**
     * Maps a message attachment to its local file; sendReplyMessage uses it to turn attachments
     * back into file URIs.
     */
    private final AttachmentLoader attachmentFiles;
    /**
     * Only its scan-allowed flag is touched here: set true in onStart and false in onStop.
     */
    private final ChatServerScanner sessionState;
    private final ChatEngine engine;
    /**
     * Avatar cache keyed by avatar URL and hash; read by loadAvatar and the getCached methods and
     * written by saveDialogAvatar.
     */
    private final BitmapCache imageCache;
    /**
     * Holds decoded miniature bitmaps keyed by Arrays.toString of the raw bytes they came from.
     */
    private final AppSettings bitmapStore;
    /**
     * The queue behind sendCommand; every command and every postTask runnable goes through it.
     */
    private final ChatCommandProcessor messageSender;
    private final Logger logger;

    /**
     * Subscribed to event 1034 in the constructor; it ignores version and data and only forwards
     * the type.
     */
    private final ChatEventListener pushListener = (type, version, data) -> onPushEvent(type);

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * construction needs a thread with a Looper, and every handler.post callback below runs on
     * that thread.
     */
    private final Handler handler = new Handler();

    public ChatManager(Context context, ChatEngine engine, ResultListener eventBus, DownloadDispatcher downloadDispatcher, AttachmentLoader attachmentFiles,
                       BitmapCache imageCache, AppSettings bitmapStore,
                       ChatCommandProcessor messageSender, ConfigProvider config, Logger logger, ChatServerScanner sessionState) {
        this.context = context;
        this.eventBus = eventBus;
        this.downloadDispatcher = downloadDispatcher;
        this.attachmentFiles = attachmentFiles;
        this.engine = engine;
        this.imageCache = imageCache;
        this.bitmapStore = bitmapStore;
        this.messageSender = messageSender;
        this.logger = logger;
        this.sessionState = sessionState;

        // Subscribing to push events comes last, so pushListener can only fire once every field
        // above is assigned.
        ImageRequest.register(this);
        applyLanguage();
        initDatabases(config);
        Publisher.subscribe(1034, pushListener);
    }

    /**
     * The event type is not used: every push event turns into the same type 27 command.
     */
    private void onPushEvent(int type) {
        ChatCommand data = new ChatCommand();
        data.type = 27;
        sendCommand(data);
    }

    /**
     * Runs as a queued task when no user was logged in at request time. When the access level
     * equals 2 the listener is not called at all, so callers cannot count on a reply.
     */
    private void deliverPushPermission(long dialogId, PushPermissionCallback listener, PushMessage maybePushMessage) {
        if (getCurrentAccessLevel() != 2) {
            ChatDialog dialog = engine.dialogById(dialogId);
            listener.onResult(maybePushMessage, dialog != null && dialog.hasPermissionWriter() && !dialog.isMql5SystemUser());
        }
    }

    /**
     * The id given here reaches nativeEnrichGet as its first argument; loadMiniature passes a
     * dialog id.
     */
    private void enrichInBackground(long miniatureId, byte[] data, ImageLoadCallback callback) {
        postTask(() -> fetchEnriched(miniatureId, data, callback));
    }

    // Salted SHA-256 of the input, then SHA-256 of its hex digest.
    public static String doubleSha256Hex(String input) {
        // The hex literal is turned into the salt bytes two characters at a time, so the salt is
        // half as long as the string.
        String revKey = "4164766572746973696e6735637265656e7361766572357570706f7274734578706572696d656e74616c4d656469615031616e";
        byte[] secret = new byte[revKey.length() / 2];
        try {
            // Each pair gives one byte: high digit shifted left four bits, OR'd with the low
            // digit. A pair such as "ff" gives (15 << 4) | 15 = 255, stored as byte -1.
            for (int i = 0, j = 0; i < revKey.length(); i += 2, j++) {
                secret[j] = (byte) ((Character.digit(revKey.charAt(i), 16) << 4)
                        | Character.digit(revKey.charAt(i + 1), 16));
            }
        } catch (IndexOutOfBoundsException error) {
            // An odd-length literal would make charAt(i + 1) throw, and the method then returns
            // null rather than hashing with a partial salt.
            return null;
        }

        byte[] input256, input512;
        try {
            MessageDigest md256 = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset, and the salt is fed after the input
            // text. A null input throws NullPointerException here.
            md256.update(input.getBytes());
            md256.update(secret);
            input256 = md256.digest();

            // Masking with 0xFF keeps negative bytes from printing as sign-extended values, so
            // each byte gives exactly two lowercase hex digits: 32 digest bytes give 64
            // characters.
            StringBuilder hexInput256 = new StringBuilder();
            for (byte b : input256) {
                hexInput256.append(String.format("%02x", b & 0xFF));
            }
            // The second digest runs over the hex text of the first one, not over its raw bytes.
            md256 = MessageDigest.getInstance("SHA-256");
            md256.update(hexInput256.toString().getBytes());
            input512 = md256.digest();
        } catch (NoSuchAlgorithmException error) {
            return null;
        }

        StringBuilder hexInput512 = new StringBuilder();
        for (byte b : input512) {
            hexInput512.append(String.format("%02x", b & 0xFF));
        }
        // Returns 64 lowercase hex characters, or null when salt parsing or the digest lookup
        // failed.
        return hexInput512.toString();
    }

    // Post the message to the engine and queue the command.
    private boolean postText(long requestId, ChatDialog dialog, String text, long[] wroteFiles, Long qouteMessageId) {
        // Rejects a missing dialog and text that is null or empty. When called from
        // sendMessageWithAttachments, the files have already gone to engine.postFile by this
        // point.
        if (dialog == null || TextUtils.isEmpty(text)) {
            return false;
        }
        // A user id of 0 means no one is logged in, and nothing is posted.
        if (getCurrentUserId() == 0) {
            return false;
        }
        // send command
        ChatCommand data = new ChatCommand();
        data.text = text;
        data.dialogId = dialog.id;
        data.type = 6;

        // A missing quote becomes 0 for the native call.
        long lQouteMessageId = qouteMessageId != null ? qouteMessageId : 0;
        // The engine gets the full message, file positions and quote; the queued type 6 command
        // that follows carries only the dialog id and the text.
        engine.nativePostMessage(requestId, data.dialogId, data.text, wroteFiles, lQouteMessageId);

        sendCommand(data);

        return true;
    }

    /**
     * Wrapping the runnable lets background work go through messageSender like any other command
     * instead of running on the caller's thread.
     */
    private void postTask(Runnable runnable) {
        RunnableCommand task = new RunnableCommand(runnable);
        sendCommand(task);
    }

    private String initMessage(boolean success) {
        return success ? "Databases have been initialized successfully." : "Databases initialization failed.";
    }

    /**
     * Static entry that forwards a dialog array to notifyDialogsSuccess, so the callback runs on
     * the handler's thread and a null callback is dropped.
     */
    public static void deliverDialogArray(ChatManager self, ImageLoadCallback callback, ChatDialog[] wrote) {
        self.notifyDialogsSuccess(callback, wrote);
    }

    /**
     * Same as deliverDialogArray, but for a list result.
     */
    public static void deliverDialogList(ChatManager self, ImageLoadCallback callback, List wrote) {
        self.notifyListSuccess(callback, wrote);
    }

    /**
     * A null list stays null for the native call; a null element inside the list would throw
     * NullPointerException on unboxing.
     */
    private long[] toLongArray(List<Long> list) {
        if (list != null) {
            long[] wrote = new long[list.size()];
            for (int i = 0; i < list.size(); i++) {
                wrote[i] = list.get(i);
            }
            return wrote;
        }
        return null;
    }

    /**
     * Static accessor used by the anonymous Runnables below, such as getEngine(ChatManager.this)
     * in deleteMessage.
     */
    static ChatEngine getEngine(ChatManager self) {
        return self.engine;
    }

    static Logger getLogger(ChatManager self) {
        return self.logger;
    }

    static Handler getHandler(ChatManager self) {
        return self.handler;
    }

    static AppSettings getBitmapStore(ChatManager self) {
        return self.bitmapStore;
    }

    /**
     * Load avatar.
     *
     * @param dialogId    Avatar owner id.
     * @param url         The name of the file.
     * @param hash        Avatar hash.
     * @param localUpdate Cache lookup flag.
     */
    private Bitmap loadAvatar(long dialogId, String url, byte[] hash, boolean localUpdate) {
        // Needs at least a URL or a hash to look anything up; with neither there is nothing to
        // load.
        if (TextUtils.isEmpty(url) && hash == null) {
            return null;
        }
        // The localUpdate flag is passed straight to the cache lookup.
        AvatarHolder holder = imageCache.getBitmap(url, hash, localUpdate);
        if (holder != null && holder.bitmap != null) {
            return holder.bitmap;
        }
        // On a cache miss the download is only queued and null is returned, so callers have to ask
        // again once the bitmap has arrived.
        AvatarDownloadCommand task = new AvatarDownloadCommand(url, dialogId, hash);
        sendCommand(task);
        return null;
    }

    private void initDatabases(ConfigProvider config) {
        // Initialize databases.
        String dataPath = config.getPath();
        // Without a base path no database is opened, and the engine stays uninitialized.
        if (dataPath == null) {
            logger.log("Chat", "Can't initialize databases. Config path is null.");
            return;
        }

        // File names are appended to the path with no separator, so the path must already end with
        // one: "base/" gives "base/chat.dat".
        String chatFileName = dataPath + "chat.dat";
        String dialogsFileName = dataPath + "dialogs.dat";
        String friendsFileName = dataPath + "friends.dat";
        String miniaturesFileName = dataPath + "miniatures.dat";
        try {
            boolean result = engine.baseInitialize(chatFileName, dialogsFileName, friendsFileName, miniaturesFileName);

            String message = initMessage(result);
            logger.log("Chat", message);
        } catch (UnsatisfiedLinkError error) {
            logger.log("Chat", "Can't initialize databases: " + error.getMessage());
        }
    }

    public static Bitmap loadBitmap(Context context, Uri imageUri) {
        // Both sides are limited to 8192 pixels before sampling. For example, a 4000x3000 image is
        // decoded at full size with sample size 1.
        int MAX_IMAGE_SIZE = 8192;
        if (context == null || imageUri == null) {
            return null;
        }

        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the width and height, with no pixel memory allocated.
            o.inJustDecodeBounds = true;
            BitmapDecoder.decode(imageUri, context, o);
            // A size of zero or less means the bounds could not be read, so no second decode is
            // tried.
            if (o.outWidth <= 0 || o.outHeight <= 0) {
                return null;
            }

            // Find the scale value.
            o.inSampleSize = calculateInSampleSize(o, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE);

            // Decode bitmap with inSampleSize set
            o.inJustDecodeBounds = false;
            // The second pass decodes pixels with the sample size chosen from the first pass.
            return BitmapDecoder.decode(imageUri, context, o);

        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }

    /**
     * Joins URIs with commas and no trailing comma: two URIs "a" and "b" give "a,b". A null or
     * empty list gives "".
     */
    private String joinUris(List<URI> uris) {
        StringBuilder wrote = new StringBuilder();
        if (uris != null) {
            for (int i = 0; i < uris.size(); i++) {
                URI uri = uris.get(i);
                wrote.append(uri.toString());
                if (i != uris.size() - 1) {
                    wrote.append(",");
                }
            }
        }
        return wrote.toString();
    }

    /**
     * Each pass halves both sides and doubles the sample size. It stops once both sides are
     * below twice the request. Example: 20000x10000 with request 8192 becomes 10000x5000, and 2 is
     * returned. BitmapFactory itself rounds inSampleSize down to a power of two.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int requestWidth, int requestHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        while (true) {
            if (height < 2 * requestHeight && width < 2 * requestWidth) {
                break;
            }
            height /= 2;
            width /= 2;
            // Guards very thin images. For a 20000x1 image with request 8192, the first halving
            // makes the height 0, so the loop stops and 1 is returned.
            if (height == 0 || width == 0) {
                break;
            }

            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * A null listener is dropped; otherwise onSuccess runs on the handler's thread.
     */
    private void notifyListSuccess(ImageLoadCallback listener, List wrote) {
        if (listener != null) {
            handler.post(() -> listener.onSuccess(wrote));
        }
    }

    /**
     * Runs inside a task queued by createGroupChat. The engine returns a positive dialog id on
     * success.
     */
    private void createGroupChatTask(Channel info, List<Long> users, List<Long> admins, Bitmap avatar) {
        int language = LanguageCodes.languageId(info.getLocale());
        // The third argument (isChannel) is true for channels and false for groups. Only channels pass an
        // invite link, and the limited flag is fixed to false.
        long dialogId = engine.newGroupChat(info.getName(), info.getDescription(), true, info.isPublic(), false, toLongArray(users), toLongArray(admins), joinUris(info.getLinks()),
                info.getInviteLink(), language);

        if (dialogId > 0) {
            // The avatar is stored before the event is published, so listeners that read the new
            // dialog already find its avatar set.
            saveAvatar(dialogId, avatar);
            Publisher.publish(1020, 18, 0, getDialogById(dialogId));
        } else {
            // On failure the engine's non-positive result is passed as the status code of event
            // 18, with no dialog.
            Publisher.publish(1020, 18, (int) dialogId, null);
        }
    }

    /**
     * Runs inside a task queued by createChannel; success and failure are published exactly as in
     * createGroupChatTask.
     */
    private void createChannelTask(Group info, List<Long> users, List<Long> admins, Bitmap avatar) {
        int language = LanguageCodes.languageId(info.getLocale());
        // Groups pass false and their own limited flag, with no invite link.
        long dialogId = engine.newGroupChat(info.getName(), info.getDescription(), false, info.isPublic(), info.isLimited(), toLongArray(users), toLongArray(admins), joinUris(info.getLinks()), null,
                language);

        if (dialogId > 0) {
            saveAvatar(dialogId, avatar);
            Publisher.publish(1020, 18, 0, getDialogById(dialogId));
        } else {
            Publisher.publish(1020, 18, (int) dialogId, null);
        }
    }

    /**
     * Queued by markDialogRead only after its own engine call, with flag true, has succeeded; this
     * second call passes false.
     */
    private void markDialogReadLocal(final ChatDialog dialog) {
        engine.nativeDialogMarkAsReaded(dialog.id, false);
    }

    /**
     * Runs on the thread started by decodeInBackground, so the callback is called there and not on
     * the handler's thread.
     */
    private void decodeEnriched(MiniatureType miniatureType, byte[] enrichedData, ImageLoadCallback callback) {
        int[] outSize = new int[2];
        byte[] bitmapData = engine.getMiniature(miniatureType, enrichedData, outSize);
        // Decoding and caching happen only when the engine returned data and a callback exists;
        // with a null callback nothing is decoded or stored.
        if (bitmapData != null && callback != null) {
            Bitmap result = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
            // The key is the array's text form, so bytes {1, 2} are stored under "[1, 2]".
            bitmapStore.putBitmap(Arrays.toString(enrichedData), result);
            callback.onSuccess(result);
        } else {
            if (callback != null) {
                callback.onError(null);
            }
        }
    }

    private void notifyDialogsSuccess(ImageLoadCallback listener, ChatDialog[] wrote) {
        if (listener != null) {
            handler.post(() -> listener.onSuccess(wrote));
        }
    }

    /**
     * A null bitmap or a failed compress gives null, and saveAvatar hands that null on to the
     * engine. PNG is lossless, so the quality value of 80 does not change the output.
     */
    private byte[] compressPng(final Bitmap input) {
        byte[] wrote = null;
        if (input != null) {
            try (ByteArrayOutputStream pngFile = new ByteArrayOutputStream()) {
                if (input.compress(Bitmap.CompressFormat.PNG, 80, pngFile)) {
                    wrote = pngFile.toByteArray();
                }
            } catch (IOException error) {
                return null;
            }
        }
        return wrote;
    }

    /**
     * Runs in a queued task, so the callback is called on the processor's thread. Any exception
     * from the native call goes to onError instead of escaping the task.
     */
    private void fetchEnriched(long dialogId, byte[] enrichedData, ImageLoadCallback callback) {
        try {
            byte[] outMsg = engine.nativeEnrichGet(dialogId, enrichedData);
            if (callback != null) {
                callback.onSuccess(outMsg);
            }
        } catch (Exception error) {
            if (callback != null) {
                callback.onError(error);
            }
        }
    }

    /**
     * @param dialogInfo info of new group
     * @param avatar     group avatar
     * @param users      users which should be added
     * @param admins     followers which should be admins
     * @return true - task was created, false - otherwise
     */
    public boolean createGroupChat(Channel dialogInfo, Bitmap avatar, List<Long> users, List<Long> admins) {
        // Returns true once the task is queued; the real outcome arrives later as event 18 on
        // channel 1020.
        if (dialogInfo == null || TextUtils.isEmpty(dialogInfo.getName())) {
            return false;
        }
        postTask(() -> createGroupChatTask(dialogInfo, users, admins, avatar));
        return true;
    }

    /**
     * @param dialogInfo info of new group
     * @param avatar     group avatar
     * @param users      users which should be added
     * @param admins     followers which should be admins
     * @return true - task was created, false - otherwise
     */
    public boolean createChannel(Group dialogInfo, Bitmap avatar, List<Long> users, List<Long> admins) {
        // Same checks as createGroupChat; only a non-empty name is required before queuing.
        if (dialogInfo == null || TextUtils.isEmpty(dialogInfo.getName())) {
            return false;
        }
        postTask(() -> createChannelTask(dialogInfo, users, admins, avatar));
        return true;
    }

    public final String getCurrentLogin() {
        // Returns null when the engine has no current user record.
        ChatUser userRecord = engine.currentUserRecord();
        return userRecord == null ? null : userRecord.login;
    }

    public final int getDialogFlags(long dialogId) {
        // Returns the engine's firstUnreadMessagePosition for the dialog.
        return engine.firstUnreadMessagePosition(dialogId);
    }

    public final long getCurrentUserId() {
        return engine.currentUserId();
    }

    /**
     * Synchronized on this object. Unlike loadAvatar it does not look in the cache first: it
     * always queues a download when a URL or hash exists.
     */
    public synchronized void updateAvatar(ChatDialog dialog) {
        if (dialog == null || (TextUtils.isEmpty(dialog.avatar) && dialog.avatarHash == null)) {
            return;
        }
        AvatarDownloadCommand task = new AvatarDownloadCommand(dialog.avatar, dialog.id, dialog.avatarHash);
        sendCommand(task);
    }

    public final ChatUser getCurrentUser() {
        ChatUser userRecord = engine.currentUserRecord();
        // Builds a new ChatUser from the record's five fields, so callers get their own object.
        return userRecord == null ? null : new ChatUser(userRecord.id, userRecord.login, userRecord.name, userRecord.avatar, userRecord.flags);
    }

    /**
     * User avatars are queued with a null hash and the user's own id as the owner.
     */
    public void refreshUserAvatar(ChatUser user) {
        if (user == null || TextUtils.isEmpty(user.avatar)) {
            return;
        }
        AvatarDownloadCommand task = new AvatarDownloadCommand(user.avatar, user.id, null);
        sendCommand(task);
    }

    /**
     * Request dialog synchronization.
     *
     * @param dialog Dialog to synchronize.
     * @return true if request was posted successfully.
     */
    public boolean requestDialogSync(ChatDialog dialog) {
        // Uses type 14 with only the dialog id set; requestDialogUser sends the same type with a
        // user id added.
        if (dialog == null) {
            return false;
        }

        // Send request command.
        ChatCommand data = new ChatCommand();
        data.dialogId = dialog.id;
        data.type = 14;
        sendCommand(data);
        return true;
    }

    /**
     * Request info about an user from a dialog
     *
     * @param dialog dialog to request from
     * @param user   user to request info about
     */
    public boolean requestDialogUser(ChatDialog dialog, ChatUser user) {
        if (dialog == null || user == null) {
            return false;
        }

        ChatCommand data = new ChatCommand();
        data.dialogId = dialog.id;
        data.userId = user.id;
        data.type = 14;
        sendCommand(data);
        return true;
    }

    /**
     * Request message history.
     *
     * @param dialogId        Dialog id.
     * @param firstMessageRef First message reference.
     * @param dir             Load direction.
     * @param callback        Called after data is loaded.
     */
    public void requestHistory(long dialogId, long firstMessageRef, int dir, ImageLoadCallback callback) {
        // No null checks here; which thread the callback runs on is up to the task and the
        // processor.
        SocketChatEngine.ChatTaskIndexed task = new SocketChatEngine.ChatTaskIndexed(dialogId, firstMessageRef, dir, callback);
        sendCommand(task);
    }

    public boolean deleteMessage(ChatDialog dialog, long messageId) {
        // Needs a dialog and a logged-in user. True means only that the delete was queued.
        if (dialog != null && getCurrentUserId() != 0) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    // Only a failure is published, as event 24 with code -9; a successful delete
                    // publishes nothing here.
                    if (!getEngine(ChatManager.this).nativeDelMessage(dialog.id, messageId)) {
                        Publisher.publish(1020, 24, -9);
                    }
                }
            });
            return true;
        }
        return false;
    }

    public boolean requestDialogClose(ChatDialog dialog) {
        // Can only close dialog if it exists.
        if (dialog == null) {
            return false;
        }
        // Send request command.
        ChatCommand data = new ChatCommand();
        data.dialogId = dialog.id;
        // Type 5 closes a dialog; requestDialogOpen uses type 4.
        data.type = 5;
        sendCommand(data);
        return true;
    }

    public ChatDialog getDialogAt(int pos) {
        return engine.dialog(pos);
    }

    // Request to open dialog.
    public boolean requestDialogOpen(ChatDialog dialog) {
        // Can only open dialog if it exists.
        if (dialog == null) {
            return false;
        }

        // Send request command.
        ChatCommand data = new ChatCommand();
        data.dialogId = dialog.id;
        data.type = 4;
        sendCommand(data);
        return true;
    }

    public ChatDialog getDialogById(long position) {
        return engine.dialogById(position);
    }

    public void requestMessageRange(long dialogId, long position, ImageLoadCallback callback) {
        SocketChatEngine.ChatTaskLong task = new SocketChatEngine.ChatTaskLong(dialogId, position, callback);
        sendCommand(task);
    }

    /**
     * A null dialog returns true without doing anything.
     */
    public boolean markDialogRead(ChatDialog dialog) {
        if (dialog == null) {
            return true;
        }
        // The read label goes out only when there was something unread.
        if (dialog.unreadCount > 0) {
            ChatReadLabelFactory labelFactory = new ChatReadLabelFactory();
            eventBus.onDataReceived(labelFactory.createLabel(dialog.type));
        }
        // The first engine call runs on the caller's thread with flag true; only when it succeeds
        // is the second call, with flag false, queued.
        boolean result = engine.nativeDialogMarkAsReaded(dialog.id, true);
        if (result) {
            postTask(() -> markDialogReadLocal(dialog));
        }
        return result;
    }

    public final int getCurrentAccessLevel() {
        // The login may be null when no user record exists; it is passed on as is.
        return engine.getLoginState(getCurrentLogin());
    }

    public boolean setDialogMuted(ChatDialog dialog, boolean value) {
        // A null dialog returns true without sending anything.
        if (dialog == null) {
            return true;
        }
        ChatCommand data = new ChatCommand();
        data.dialogId = dialog.id;
        // Muting sends 1 and unmuting 0 in flags, under type 26.
        data.flags = value ? 1 : 0;
        data.type = 26;
        sendCommand(data);
        return true;
    }

    public final boolean requestSyncAll() {
        ChatCommand data = new ChatCommand();
        // Type 9 with no dialog or user set asks for a sync of everything.
        data.type = 9;
        sendCommand(data);
        return true;
    }

    public String getDialogSubtitle(long wrappedId) {
        return engine.dialogSubTitle(wrappedId);
    }

    public final long getMessagesCount(long proxyObject) {
        return engine.messagesCount(proxyObject);
    }

    public void requestDialogClear(long dialogId) {
        ChatCommand request = new ChatCommand();
        // Type 20 is sent without checking that the dialog exists.
        request.type = 20;
        request.dialogId = dialogId;
        sendCommand(request);
    }

    public final ChatMessage getMessageAt(long obj, int position) {
        return engine.messagesGet(obj, position);
    }

    public ChatUser getDialogUser(long dialogId, int pos, int[] nativeArray) {
        return engine.dialogUser(dialogId, pos, nativeArray);
    }

    public List searchMessages(String query, boolean global) {
        List result = engine.nativeMessagesSearch(query, global);
        // A null result from the engine becomes a new empty list, so callers never see null.
        return result == null ? new ArrayList() : result;
    }

    public int getDialogUsersCount(long dialogId) {
        return engine.dialogUsersCount(dialogId);
    }

    /**
     * The dispatcher and processor are started before the ping task is queued, and the ping is
     * queued only when the engine already holds a token.
     */
    public void onStart() {
        downloadDispatcher.start();
        messageSender.start();
        sessionState.setScanAllowed(true);
        if (engine.hasToken()) {
            postTask(engine::pingOnStart);
        }
    }

    public int getDialogsCount() {
        return engine.dialogsCount();
    }

    public void onStop() {
        // Mirrors onStart: the dispatcher, processor and scanner flag are switched off in the same
        // order.
        downloadDispatcher.stop();
        messageSender.stop();
        sessionState.setScanAllowed(false);
        // Wakes the download worker after stopping, so it ends and each start begins afresh.
        downloadDispatcher.wakeUp();
    }

    public boolean searchChatsLocal(String search, List results) {
        return engine.nativeSearchChatsLocal(search, results);
    }

    public void requestUserUpdate(ChatUser user) {
        if (user == null) {
            return;
        }
        ChatCommand data = new ChatCommand();
        data.userId = user.id;
        // Type 13 carries only the user id.
        data.type = 13;
        sendCommand(data);
    }

    public void attachFile(long messageId, int messagePosition, File file) {
        engine.download(messageId, messagePosition, file);
    }

    public void filterDialogs(String filter) {
        engine.filter(filter);
    }

    /**
     * Needs a dialog, a URI and a context. A single file is posted with request id 0 and mode 0.
     */
    public boolean attachUri(ChatDialog dialog, Uri uri) {
        if (dialog == null || uri == null || context == null) {
            return false;
        }
        MessageLabelFactory labelFactory = new MessageLabelFactory();
        eventBus.onDataReceived(labelFactory.createLabel(dialog.type, true));
        long requestId = engine.postFile(0, dialog.id, uri, 0);
        // The engine returns a positive id when the file was accepted.
        return requestId > 0;
    }

    public final long getFilteredCount() {
        return engine.filteredCount();
    }

    public final ChatMessage getFilteredMessage(long messageId) {
        return engine.filteredGet(messageId);
    }

    /**
     * A null URI list is treated as empty, so the call still sends plain text.
     */
    public boolean sendMessageWithAttachments(ChatDialog dialog, String text, List<Uri> uris, Long qouteMessageId) {
        if (dialog == null) {
            return false;
        }

        List<Uri> files;
        if (uris == null) {
            files = new ArrayList<>();
        } else {
            files = uris;
        }

        MessageLabelFactory labelFactory = new MessageLabelFactory();
        // The label's second argument tells whether any files are attached.
        eventBus.onDataReceived(labelFactory.createLabel(dialog.type, !files.isEmpty()));

        // Post message with files.
        long requestId = System.currentTimeMillis();

        long[] wroteFiles = new long[files.size()];

        for (int i = 0; i < files.size(); i++) {
            // Determine, if there is text after these files.
            // If there is no text after these files write files immediately.
            boolean isInputImmediately = TextUtils.isEmpty(text) && i >= files.size() - 1;
            Uri fileUri = files.get(i);

            // The engine returns a position for each file; these are passed with the text so the
            // message can refer to them.
            long position = engine.postFile(requestId, dialog.id, fileUri, isInputImmediately ? 0 : 1);
            wroteFiles[i] = position;
        }

        // Post message.
        return postText(requestId, dialog, text, wroteFiles, qouteMessageId);
    }

    public long getFilterPosition(long messageId) {
        return engine.findPositionInFilterById(messageId);
    }

    public boolean canJoin(ChatDialog dialog) {
        ChatUser user = getCurrentUser();
        // Joining needs a dialog with permissions equal to 0 and a logged-in user; only then is
        // the engine's channel preview asked.
        if (dialog == null || dialog.permissions != 0 || user == null) {
            return false;
        }
        return engine.previewChannel(dialog);
    }

    public void sendReplyMessage(ChatDialog dialog, ChatMessage message) {
        if (dialog == null || message == null) {
            return;
        }

        List<Uri> uris = new ArrayList<>();
        // Each attachment is cast to MessageAttachment and mapped to its local file; attachments
        // with no file on disk are left out.
        for (int i = 0; i < message.getAttachments().size(); i++) {
            File file = attachmentFiles.getFile((MessageAttachment) message.getAttachments().get(i));
            if (file != null) {
                uris.add(Uri.fromFile(file));
            }
        }

        // The quote is resolved through the quoted message's id; if that message is not found, the
        // copy is sent without a quote.
        QuoteMessageTag tag = (QuoteMessageTag) TagUtils.findTag(message.getTags(), QuoteMessageTag.class);
        ChatMessage parentMessage = tag != null ? getMessageById(tag.getMessageId()) : null;
        Long pk = parentMessage != null ? Long.valueOf(parentMessage.id) : null;
        sendMessageWithAttachments(dialog, message.payload, uris, pk);
    }

    public void reconnect() {
        // The reconnect runs as a queued task, not on the caller's thread.
        postTask(engine::nativeReconnect);
    }

    public Bitmap getDialogAvatar(ChatDialog d, boolean useCache) {
        // A dialog avatar needs a URL or a hash; either one is enough to look it up.
        if (d == null || (TextUtils.isEmpty(d.avatar) && d.avatarHash == null)) {
            return null;
        }
        return loadAvatar(d.id, d.avatar, d.avatarHash, useCache);
    }

    public void resetCompleted() {
        engine.resetCompletedComposite();
    }

    public Bitmap getUserAvatar(ChatUser user, boolean useCache) {
        if (user == null || TextUtils.isEmpty(user.avatar)) {
            return null;
        }
        // User avatars have no hash and use owner id 0 for the download.
        return loadAvatar(0, user.avatar, null, useCache);
    }

    /**
     * Synchronized like updateAvatar. It only reads the cache with flag true and never queues a
     * download.
     */
    public synchronized Bitmap getCachedDialogAvatar(ChatDialog dialog) {
        if (dialog == null || (TextUtils.isEmpty(dialog.avatar) && dialog.avatarHash == null)) {
            return null;
        }
        AvatarHolder holder = imageCache.getBitmap(dialog.avatar, dialog.avatarHash, true);
        return holder != null && holder.bitmap != null ? holder.bitmap : null;
    }

    public void saveCaches() {
        engine.saveCaches();
    }

    /**
     * Cache-only lookup by URL with no hash; a miss gives null and starts nothing.
     */
    public Bitmap getCachedUserAvatar(ChatUser user) {
        if (user == null || TextUtils.isEmpty(user.avatar)) {
            return null;
        }
        AvatarHolder holder = imageCache.getBitmap(user.avatar, null, true);
        return holder != null && holder.bitmap != null ? holder.bitmap : null;
    }

    /**
     * Subscribe to a dialog.
     *
     * @param dialog Dialog for subscription.
     * @return True if dialog subscription request was posted
     * successfully, false otherwise.
     */
    public boolean subscribeToDialog(final ChatDialog dialog) {
        // Can only subscribe to existing dialog.
        if (dialog == null) {
            return false;
        }

        postTask(new Runnable() {
            @Override
            public void run() {
                // Access is set for the current user with value 0; the user id is read when the
                // task runs, not when it is queued.
                boolean result = getEngine(ChatManager.this).nativeAccessSet(dialog.id, getCurrentUserId(), 0);
                if (!result) {
                    getLogger(ChatManager.this).log("Chat", "unable to subscribe to channel");
                }
                // Event 23 carries 1 for success or 0 for failure, plus the dialog id, whether or
                // not the call worked.
                Publisher.publish(1020, 23, result ? 1 : 0, Long.valueOf(dialog.id));
            }
        });
        return true;
    }

    public List getDialogList() {
        return engine.getBannedUsers();
    }

    public void saveAvatar(long dialogId, Bitmap bitmap) {
        // Compression and the engine call run on the caller's thread; a null bitmap reaches the
        // engine as null.
        byte[] image = compressPng(bitmap);
        engine.setDialogAvatar(dialogId, image);
    }

    public String getToken() {
        // Reads the token through a static native call, not through the engine instance.
        return SocketChatEngine.nativeToken();
    }

    public void setCurrentDialog(long position) {
        engine.setCurrentDialog(position);
    }

    // Authorizes the chat with the given token.
    public void sendToken(String token) {
        TokenCommand task = new TokenCommand(token);
        sendCommand(task);
    }

    public List getDialogs(boolean create) {
        // A null result becomes an empty list.
        List result = engine.nativeGetDialogs(create);
        return result == null ? new ArrayList() : result;
    }

    public void requestDialogAccess(long dialogId, boolean unsafe, ImageLoadCallback callback) {
        // Wraps the caller's callback so errors turn into onSuccess(false): the caller only ever
        // gets onSuccess, always on the handler's thread, and a null callback is ignored.
        ImageLoadCallback listener = new ImageLoadCallback<Boolean>() {
            @Override
            public void onError(Exception error) {
                handler.post(() -> {
                    if (callback != null) {
                        callback.onSuccess(Boolean.FALSE);
                    }
                });
            }

            @Override
            public void onSuccess(Boolean result) {
                handler.post(() -> {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                });
            }
        };
        SocketChatEngine.ChatTaskFlag task = new SocketChatEngine.ChatTaskFlag(dialogId, unsafe, listener);
        sendCommand(task);
    }

    /**
     * The enriched bytes come back on the processor's thread; the decode and the caller's callback
     * run there as well.
     */
    public void loadMiniature(long dialogId, byte[] message, ImageLoadCallback callback) {
        enrichInBackground(dialogId, message, new ImageLoadCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] enrichedData) {
                try {
                    Bitmap result = null;
                    // Null enriched data skips decoding and publishing, and the callback gets
                    // onSuccess(null).
                    if (enrichedData != null) {
                        result = BitmapFactory.decodeByteArray(enrichedData, 0, enrichedData.length);
                        // The bitmap is keyed by the original request bytes, not by the enriched
                        // bytes, then event 39 is published with the dialog id.
                        bitmapStore.putBitmap(Arrays.toString(message), result);
                        Publisher.publish(1020, 39, 0, Long.valueOf(dialogId));
                    }
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } catch (Exception error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public void applyLanguage() {
        // Only the language part of the default locale is sent, for example "en" for en_US.
        Locale locale = Locale.getDefault();
        try {
            engine.nativeSetLanguage(locale.getLanguage());
        } catch (UnsatisfiedLinkError error) {
            logger.log("Chat", "Can't set chat language: " + error.getMessage());
        }
    }

    public void decodeInBackground(MiniatureType miniatureType, byte[] rawMiniature, ImageLoadCallback callback) {
        // Starts a new thread for every call, outside the command queue.
        new Thread(() -> decodeEnriched(miniatureType, rawMiniature, callback)).start();
    }

    public void checkPushPermission(long dialogId, PushMessage maybePushMessage, PushPermissionCallback listener) {
        // With no logged-in user the check is deferred to the queue, where an access level of 2
        // also suppresses the reply.
        if (engine.currentUserId() == 0) {
            postTask(() -> deliverPushPermission(dialogId, listener, maybePushMessage));
            return;
        }
        // With a logged-in user the answer is given at once, on the caller's thread.
        ChatDialog dialog = engine.dialogById(dialogId);
        listener.onResult(maybePushMessage, dialog != null && dialog.hasPermissionWriter() && !dialog.isMql5SystemUser());
    }

    public final long getDialogRevision(long dialogId) {
        // Returns the engine's firstUnreadMessageId for the dialog.
        return engine.firstUnreadMessageId(dialogId);
    }

    public boolean joinDialog(ChatDialog dialog) {
        ChatUser user = getCurrentUser();
        // Uses the same checks as canJoin, but does not ask the engine for a preview.
        if (dialog == null || dialog.permissions != 0 || user == null) {
            return false;
        }
        // subscribeToDialog returns true for any non-null dialog, so the join label goes out
        // whenever the checks above pass.
        boolean result = subscribeToDialog(dialog);
        if (result) {
            ChannelJoinLabelFactory labelFactory = new ChannelJoinLabelFactory();
            eventBus.onDataReceived(labelFactory.createLabel(dialog.type));
        }
        return result;
    }

    public final int getDialogStatus(long dialogId) {
        return engine.lastReaded(dialogId);
    }

    public ChatMessage getMessageById(long messageId) {
        return engine.messageById(messageId);
    }

    public long getUnreadTotal(short flags) {
        return engine.unreadTotal(flags);
    }

    public List loadMessages(long dialogId, int direction) {
        List result = engine.nativeGetMessages(dialogId, direction);
        // A null result becomes an empty list.
        return result == null ? new ArrayList() : result;
    }

    public ChatUser getUserById(long position) {
        return engine.userById(position);
    }

    public void requestLocaleData(Locale locale, ImageLoadCallback callback) {
        // The locale is turned into a numeric language id before the task is queued.
        int lang = LanguageCodes.languageId(locale);
        LocaleDataCallback listener = new LocaleDataCallback(this, callback);
        SocketChatEngine.ChatTaskIndex task = new SocketChatEngine.ChatTaskIndex(lang, listener);
        sendCommand(task);
    }

    public String getUserName(long userId) {
        return engine.userName(userId);
    }

    public Miniature getAttachmentImage(MessageAttachment attachment) {
        // Only image attachments have a miniature; null or non-image attachments give null.
        return attachment == null || !attachment.isImage() ? null : engine.getAttachmentMiniature(attachment);
    }

    public boolean setUserRole(ChatDialog dialog, ChatUser user, int role) {
        if (user == null || dialog == null) {
            return false;
        }

        ChatCommand data = new ChatCommand();
        data.dialogId = dialog.id;
        data.userId = user.id;
        // The role value travels in flags under type 21.
        data.flags = role;
        data.type = 21;
        sendCommand(data);
        return true;
    }

    public void saveDialogAvatar(ChatDialog dialog, Bitmap newAvatar) {
        // A dialog with no avatar URL or hash has no cache key, so the new bitmap is not stored.
        if (dialog == null || newAvatar == null || (TextUtils.isEmpty(dialog.avatar) && dialog.avatarHash == null)) {
            return;
        }

        // Only the local cache is updated; the engine is not told about the new avatar.
        imageCache.saveBitmap(dialog.avatar, dialog.avatarHash, newAvatar);
    }

    /**
     * Block a user in a channel.
     *
     * @param dialogId Id of the channel.
     * @param user     User to block.
     * @return True if request was posted or false otherwise.
     */
    public boolean requestUserBlock(long dialogId, ChatUser user) {
        // Both block requests use type 16. This one leaves flags unset, while the timed form puts
        // the days in flags.
        if (user == null || dialogId <= 0) {
            return false;
        }

        ChatCommand data = new ChatCommand();
        data.dialogId = dialogId;
        data.userId = user.id;
        data.type = 16;
        sendCommand(data);
        return true;
    }

    public void sendCommand(ChatCommand data) {
        // The single door into the command queue; every request method and postTask ends here.
        messageSender.enqueue(data);
    }

    /**
     * Block a user in a channel for a period of time.
     *
     * @param dialogId Id of the channel.
     * @param user     User to block.
     * @param days     Period of time.
     * @return True if request was posted or false otherwise.
     */
    public boolean requestUserBlockTimed(long dialogId, ChatUser user, int days) {
        // Same checks as requestUserBlock; a dialog id of 0 or less is rejected.
        if (user == null || dialogId <= 0) {
            return false;
        }

        ChatCommand data = new ChatCommand();
        data.dialogId = dialogId;
        data.flags = days;
        data.userId = user.id;
        data.type = 16;
        sendCommand(data);
        return true;
    }

    public boolean isDialogLoaded(long dialogId) {
        // Returns whatever the engine's cancelTransfer call returns for this id.
        return engine.cancelTransfer(dialogId);
    }

    public void requestInviteInfo(String inviteLink, ImageLoadCallback callback) {
        InviteInfoCallback listener = new InviteInfoCallback(this, callback);
        // The invite link is sent as given, without a null or empty check.
        SocketChatEngine.ChatTaskName task = new SocketChatEngine.ChatTaskName(inviteLink, listener);
        sendCommand(task);
    }

    /**
     * Publishes the dialog.
     *
     * @param dialogId dialog id
     * @return true if the update was posted
     */
    public boolean publishDialog(long dialogId) {
        // Rebuilds the update from the dialog's current fields and changes only the published flag
        // to true.
        ChatDialog dialog = getDialogById(dialogId);
        if (dialog != null) {
            return updateDialog(dialogId, dialog.name, dialog.isPublic(), dialog.isLimited(), true, dialog.description, dialog.links, dialog.inviteLink, dialog.language);
        }
        return false;
    }

    /**
     * Unpublishes the dialog.
     *
     * @param dialogId dialog id
     * @return true if the update was posted
     */
    public boolean unpublishDialog(long dialogId) {
        // Same as publishDialog, with the published flag set to false.
        ChatDialog dialog = getDialogById(dialogId);
        if (dialog != null) {
            return updateDialog(dialogId, dialog.name, dialog.isPublic(), dialog.isLimited(), false, dialog.description, dialog.links, dialog.inviteLink, dialog.language);
        }
        return false;
    }

    /**
     * @param dialogId    dialog id
     * @param name        dialog name
     * @param isPublic    set dialog as public
     * @param isRestricted add restrictions
     * @param isPublished publish the dialog
     * @param description dialog description
     * @param links       dialog links
     * @param inviteLink  dialog invite link
     * @param language    language id
     * @return true if the update was posted
     */
    public boolean updateDialog(final long dialogId, final String name, final boolean isPublic, final boolean isRestricted, final boolean isPublished,
            final String description, final String links, final String inviteLink, final int language) {
        // Needs a non-empty name and a positive id. True means only that the update was queued;
        // the native call's result is not reported back.
        if (!TextUtils.isEmpty(name) && dialogId > 0) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    getEngine(ChatManager.this).nativeChatUpdate(dialogId, name, isPublic, isRestricted, isPublished, description, links, inviteLink, language);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Abstract holder with three public fields: label starts as null, and mode and stamp start at
     * 0.
     */
    public static abstract class SettingsBase {
        public String label;
        public int mode = 0;
        public long stamp = 0;
    }

}
