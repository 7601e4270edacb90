package net.syronix.channels;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

import unnamed.ChatEngine;
import unnamed.Logger;
import unnamed.ImageLoadCallback;
import unnamed.BackgroundCommand;
import unnamed.AppSettings;
import unnamed.UploadChunkSize;
import unnamed.IdentifiedMessage;
import unnamed.UploadProgress;
import unnamed.BitmapDecoder;
import unnamed.ChatEventListener;
import unnamed.MimeTypes;
import unnamed.Miniature;
import unnamed.ConfigProvider;
import unnamed.MiniatureType;
import unnamed.ImageSizes;
import unnamed.FileCompressor;
import unnamed.AttachmentLoader;
import unnamed.MiniatureCache;
import unnamed.FileUtils;

/**
 * Java side of the native chat engine. File uploads and avatar uploads run in order on one "Chat
 * Uploader" thread, and miniatures are cached around native calls.
 */
public class SocketChatEngine implements ChatEngine {

    private final Context context;
    private final MiniatureCache miniatureCache;
    private final BitmapCache imageCache;
    private final Logger logger;
    private final DownloadDispatcher downloadDispatcher;
    private final ConfigProvider dataPaths;
    private final AppSettings avatarStore;
    /**
     * Read and written under the uploadQueue monitor, except in startUploadThread, which is only
     * called with that monitor held.
     */
    private Thread uploadThread;
    /**
     * Holds UploadJob instances. Every scan and change is made while holding this Vector's
     * monitor.
     */
    private final Vector uploadQueue = new Vector();
    private final AttachmentLoader attachmentFiles;
    /**
     * Ids of avatars whose upload has not finished; guarded by this set's own monitor.
     */
    private final HashSet pendingAvatarIds = new HashSet();
    private Runnable uploadRunnable = () -> runUploadLoop();
    private final ChatEventListener publisherListener = new ChatEventListener() {
        @Override
        public void onEvent(int n, int n2, Object object) {
            // Only the first event code is forwarded; the other arguments are ignored.
            SocketChatEngine.this.miniatureCache.handleEvent(n);
        }
    };

    public SocketChatEngine(Context context, Logger logger, AttachmentLoader attachmentLoader, MiniatureCache miniatureCache, BitmapCache imageCache, DownloadDispatcher downloadDispatcher, ConfigProvider dataPaths, AppSettings appSettings) {
        this.context = context;
        this.logger = logger;
        this.attachmentFiles = attachmentLoader;
        this.miniatureCache = miniatureCache;
        this.imageCache = imageCache;
        this.downloadDispatcher = downloadDispatcher;
        this.dataPaths = dataPaths;
        this.avatarStore = appSettings;
        if (context == null) {
            logger.log("Chat", "initialization failed");
            return;
        }
        // Subscribes only after every field is set, because the listener reads miniatureCache.
        // With a null context nothing is subscribed.
        Publisher.subscribe(1033, this.publisherListener);
    }

    private void enqueueUpload(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Runnable jobs skip all file handling in processUploadJob and always count as done once
        // run.
        UploadJob job = new UploadJob();
        job.exec = runnable;
        addUploadJob(job);
    }

    // Takes the job the native side asks for next; ends the thread when no queued job matches.
    private void runUploadLoop() {
        while (true) {
            long l = this.nativeBeginFile();
            UploadJob job = null;
            synchronized (this.uploadQueue) {
                for (int n = 0; n < this.uploadQueue.size(); n++) {
                    UploadJob job2 = (UploadJob)this.uploadQueue.get(n);
                    if (job2 != null && job2.messageId == l) {
                        job = job2;
                        break;
                    }
                }
                // The scan and the clearing of uploadThread share the lock addUploadJob uses, so a
                // job added after this scan finds uploadThread null and starts a fresh thread
                // instead of being stranded.
                if (job == null) {
                    this.nativeCloseUploads();
                    this.uploadThread = null;
                    return;
                }
            }
            // A job that returns false stays queued and is offered again only when nativeBeginFile
            // next returns its id.
            if (!this.processUploadJob(job)) continue;
            synchronized (this.uploadQueue) {
                this.uploadQueue.removeElement(job);
                this.nativeEndFile(job.messageId);
                Publisher.publish(1020, 4, 0);
            }
        }
    }

    // The temporary copy is deleted and the input closed on every path.
    private boolean processUploadJob(UploadJob job) {
        // Runnable jobs return before the try block, so the finally clean-up does not run for
        // them.
        if (job.exec != null) {
            job.exec.run();
            return true;
        }
        if (job.input == null) {
            return false;
        }
        long l = job.messageId;
        // The cache directory and file name are joined without a separator, the same way in
        // postFile and startDownload.
        String string = String.valueOf(this.dataPaths.getPath());
        String string2 = string + job.getFileName();
        try {
            // Without an id the job fails, and the finally block still deletes the copy and closes
            // the input.
            if (l == 0L) {
                this.logger.log("Chat", "File upload error");
                return false;
            }
            // postFile clears this flag once it has written the copy itself, so the copy is not
            // written twice.
            if (job.writeToDisk) {
                this.writeStreamToFile(job.input, job.size, string + job.getFileName());
            }
            // l is reused here for the compressed length, and job.messageId is used from here on.
            // The size changes only when compression succeeds and the new file is non-empty. The
            // int cast truncates lengths above Integer.MAX_VALUE.
            if (job.compress && this.compressFile(string2, job.size, job.mime) && (l = FileUtils.length(string2)) > 0L) {
                job.size = (int)l;
            }
            this.generateThumbnails(job.messageId, string + job.getFileName());
            UploadProgress.currentMessageId.set(job.messageId);
            long l2 = this.nativeFileUpload(job, string2, UploadChunkSize.forNetwork(this.context));
            UploadProgress.currentMessageId.compareAndSet(job.messageId, l2);
            if (l2 < 0L) {
                this.logger.log("Chat", "File upload error");
                Publisher.publish(1020, 17, (int)l2);
                job.input.close();
                UploadProgress.currentMessageId.compareAndSet(l2, 0L);
                // Returning true removes the job from the queue, so an upload that failed on the
                // native side is not retried. The negative result is passed on as the event's int
                // argument.
                return true;
            }
            ChatMessage cm = this.messagesGetById(l2);
            if (cm != null) {
                for (MessageAttachment messageAttachment : cm.getAttachments()) {
                    if (!messageAttachment.isImage()) continue;
                    File file3 = this.attachmentFiles.getFile(messageAttachment);
                    File file4 = new File(string2);
                    // Skips attachments with no target file or whose target already exists.
                    // renameTo moves the upload, so at most one attachment can receive it.
                    if (file3 != null && file3.exists() || file3 == null) continue;
                    file4.renameTo(file3);
                }
            }
            UploadProgress.currentMessageId.compareAndSet(l2, 0L);
            return true;
        }
        catch (IOException ioException) {
            return false;
        }
        finally {
            try {
                // After a successful rename this path no longer exists and the delete does
                // nothing.
                new File(string2).delete();
                // On the error path above the input is already closed; closing a FileInputStream a
                // second time has no effect.
                job.input.close();
            }
            catch (IOException ioException) {
                this.logger.log("Chat", "Error closing file descriptor");
            }
        }
    }

    private void addUploadJob(UploadJob job) {
        if (job == null) {
            return;
        }
        Vector vector = this.uploadQueue;
        synchronized (vector) {
            this.uploadQueue.add(job);
            if (this.uploadThread == null || !this.uploadThread.isAlive()) {
                this.startUploadThread();
            }
            this.uploadQueue.notify();
        }
    }

    private void startUploadThread() {
        if (this.uploadThread != null && this.uploadThread.isAlive()) {
            return;
        }
        this.uploadThread = new Thread(this.uploadRunnable);
        this.uploadThread.setName("Chat Uploader");
        this.uploadThread.start();
    }

    // Only small bitmaps (preview size) are blurred; others are returned unchanged.
    private static Bitmap blurBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int n = bitmap.getWidth();
        int n2 = bitmap.getHeight();
        if (n < 256 && n2 < 256) {
            Bitmap.Config config = bitmap.getConfig();
            Bitmap bitmap2 = bitmap;
            // getConfig can return null; such bitmaps are returned unblurred.
            if (config != null) {
                // Below 256×256 the buffer holds at most 255 × 255 = 65025 ints.
                int[] arrn = new int[n * n2];
                bitmap.getPixels(arrn, 0, n, 0, 0, n, n2);
                bitmap2 = bitmap;
                // The native blur works in place on the pixel array. A new bitmap is made only
                // when it reports success, and the original is not recycled.
                if (SocketChatEngine.nativeBlurImage(arrn, n, n2)) {
                    bitmap2 = Bitmap.createBitmap(arrn, 0, n, n, n2, config);
                }
            }
            return bitmap2;
        }
        return bitmap;
    }

    /**
     * Returns the compressor's result unchanged and only adds a log entry on failure.
     */
    private boolean compressFile(String string, int n, String string2) {
        boolean bl;
        boolean bl2 = bl = FileCompressor.compress(string, n, string2);
        if (!bl) {
            this.logger.log("Chat", "File compress error");
            bl2 = bl;
        }
        return bl2;
    }

    private void startDownload(long l, int n, File file, boolean bl) {
        DownloadJob job = new DownloadJob();
        job.output = file;
        job.messageId = l;
        job.size = n;
        job.internalUse = bl;
        String string = String.valueOf(this.dataPaths.getPath());
        String string2 = job.getFileName();
        // readed starts at the size of any existing cache file for this job. File.length() gives 0
        // when the file is absent.
        job.readed = (int)new File(string + string2).length();
        this.downloadDispatcher.enqueue(job);
    }

    // Builds the encrypted, Base64-encoded login payload; null if the JSON could not be built.
    public static String buildAuthToken(String string, String string2) {
        JSONObject jSONObject = new JSONObject();
        try {
            // The token key is omitted entirely when the token is null or empty.
            if (!TextUtils.isEmpty(string2)) {
                jSONObject.put("token", string2);
            }
            jSONObject.put("mt", 5);
            jSONObject.put("syronix_id", string);
            // Seconds, not milliseconds; for example 12345678 ms becomes 12345.
            jSONObject.put("timestamp", System.currentTimeMillis() / 1000L);
            jSONObject.put("mt_flags", 0);
            jSONObject.put("mt_permissions", 0);
            jSONObject.put("client", 0);
        }
        catch (Exception exception) {
            return null;
        }
        byte[] arrby = CryptUtil.encrypt(jSONObject.toString(), 2);
        // Base64 flag 0 is DEFAULT, which breaks the output into lines and ends it with a newline.
        return new String(Base64.encode(arrby, 0));
    }

    private void generateThumbnails(long l, String string) {
        int[] arrn = new int[2];
        Bitmap bitmap = BitmapDecoder.decode(string, ImageSizes.getMaxSize(this.context), arrn);
        if (bitmap != null) {
            this.avatarStore.putBitmap(l, bitmap);
        }
        // The second decode reuses arrn, and it is this array that goes to the cache. At 128 px
        // the preview is always below blurBitmap's 256 limit, so it is blurred whenever its config
        // is known and the native blur succeeds.
        Bitmap bitmap2 = SocketChatEngine.blurBitmap(BitmapDecoder.decode(string, 128, arrn));
        Miniature miniature = this.miniatureCache.update(l, bitmap2, arrn, false);
        if (miniature != null) {
            // hasFullImage records whether the full-size decode succeeded.
            miniature.hasFullImage = bitmap != null;
            Publisher.publish(1020, 17, 2, (Object)l);
        }
    }

    private FileInputStream openUriStream(Uri uri, Context context) {
        FileInputStream fileInputStream;
        if (context == null) {
            return null;
        }
        if (uri == null) {
            return null;
        }
        try {
            // Any exception, including a null descriptor, produces null.
            ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            fileInputStream = new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
        }
        catch (Exception exception) {
            fileInputStream = null;
        }
        return fileInputStream;
    }

    @Override
    public boolean previewChannel(ChatDialog dialog) {
        if (dialog == null) {
            return false;
        }
        return this.nativePreviewChannel(dialog.id, dialog.name, dialog.description, dialog.links, dialog.totalUsers);
    }

    @Override
    public int lastReaded(long l) {
        return SocketChatEngine.nativeLastReaded(l);
    }

    @Override
    public long firstUnreadMessageId(long l) {
        return SocketChatEngine.nativeFirstUnreadMessageId(l);
    }

    @Override
    public List getBannedUsers() {
        ArrayList arrayList = new ArrayList();
        this.nativeGetBannedUsers((List<ChatUser>)arrayList);
        return arrayList;
    }

    @Override
    public byte[] getMiniature(MiniatureType miniatureType, byte[] arrby, int[] arrn) {
        return this.nativeMiniature(miniatureType.ordinal(), arrby, arrn);
    }

    @Override
    public Miniature getAttachmentMiniature(MessageAttachment messageAttachment) {
        if (messageAttachment == null) {
            return null;
        }
        Miniature miniature;
        // The cache monitor makes get-or-create atomic, so concurrent callers build one miniature
        // per attachment id.
        synchronized (this.miniatureCache) {
            miniature = this.miniatureCache.get(messageAttachment.getId());
            if (miniature == null) {
                int[] arrn = new int[2];
                byte[] arrby = this.getMiniature(MiniatureType.Attachment, messageAttachment.getFileHash(), arrn);
                miniature = new Miniature();
                miniature.id = messageAttachment.getId();
                Bitmap bitmap2 = arrby == null ? null : BitmapFactory.decodeByteArray(arrby, 0, arrby.length);
                miniature.bitmap = bitmap2;
                miniature.bitmap = SocketChatEngine.blurBitmap(bitmap2);
                miniature.width = arrn[0];
                miniature.height = arrn[1];
                this.miniatureCache.put(messageAttachment.getId(), miniature);
            }
            // Recomputed on every call, so a full image stored after the miniature was cached is
            // still reported.
            miniature.hasFullImage = this.avatarStore.getBitmap(Long.valueOf(messageAttachment.getId())) != null;
        }
        return miniature;
    }

    @Override
    public boolean cancelTransfer(long l) {
        // Positive ids are sent to the download dispatcher and always report false. Ids of zero or
        // less are looked up among queued uploads.
        if (l > 0L) {
            this.downloadDispatcher.cancel(l);
            return false;
        }
        Vector vector = this.uploadQueue;
        synchronized (vector) {
            for (int i = 0; i < this.uploadQueue.size(); ++i) {
                UploadJob job = (UploadJob)this.uploadQueue.get(i);
                if (job.messageId != l) continue;
                job.canceled = true;
                // Removing the job means the uploader loop can no longer match it. Only the first
                // job with that id is cancelled.
                this.uploadQueue.remove(job);
                Publisher.publish(1020, 17, 1, null);
                return true;
            }
            return false;
        }
    }

    @Override
    public void setDialogAvatar(long l, byte[] arrby) {
        // The id is marked pending and announced before the job is queued, so listeners see the
        // pending state before the upload runs on the uploader thread.
        HashSet hashSet = this.pendingAvatarIds;
        synchronized (hashSet) {
            this.pendingAvatarIds.add(l);
            Publisher.publish(1020, 0, 1, null);
        }
        this.enqueueUpload(new Runnable(){

            @Override
            public void run() {
                // Both outcomes remove the id from pendingAvatarIds and publish the same two
                // events.
                if (!NativeAvatar.setAvatar(l, arrby)) {
                    SocketChatEngine.this.logger.log("Chat", "unable to upload avatar");
                    HashSet hashSet = SocketChatEngine.this.pendingAvatarIds;
                    synchronized (hashSet) {
                        SocketChatEngine.this.pendingAvatarIds.remove(l);
                    }
                    Publisher.publish(1020, 0, 1, l);
                    Publisher.publish(1020, 2, 0, l);
                } else {
                    Bitmap bitmap = arrby != null ? BitmapFactory.decodeStream(new ByteArrayInputStream(arrby)) : null;
                    try {
                        if (arrby != null) {
                            // The cache key is the SHA-256 digest of the raw bytes. Java requires
                            // every platform to provide SHA-256, so the catch below is not reached
                            // in practice. bitmap is null if the bytes do not decode, and it is
                            // stored anyway.
                            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                            messageDigest.update(arrby);
                            byte[] digest = messageDigest.digest();
                            SocketChatEngine.this.imageCache.saveBitmap(null, digest, bitmap);
                        }
                    }
                    catch (NoSuchAlgorithmException noSuchAlgorithmException) {}
                    HashSet hashSet = SocketChatEngine.this.pendingAvatarIds;
                    synchronized (hashSet) {
                        SocketChatEngine.this.pendingAvatarIds.remove(l);
                    }
                    Publisher.publish(1020, 0, 1, l);
                    Publisher.publish(1020, 2, 0, l);
                }
            }
        });
    }

    @Override
    public int firstUnreadMessagePosition(long l) {
        return SocketChatEngine.nativeFirstUnreadMessagePosition(l);
    }

    @Override
    public int getLoginState(String string) {
        // Mapping: state 1 gives 3. States 0, 2 and 3 give 1 with a token, otherwise 2. Any other
        // state gives 2.
        int n = ConnectionState.getState();
        if (n != 0) {
            if (n == 1) {
                return 3;
            }
            if (n != 2 && n != 3) {
                return 2;
            }
        }
        if (this.hasToken()) {
            return 1;
        }
        return 2;
    }

    @Override
    public ChatMessage messageById(long l) {
        return this.messagesGetById(l);
    }

    @Override
    public void download(long l, int n, File file) {
        this.startDownload(l, n, file, false);
    }

    @Override
    public long postFile(long l, long l2, Uri uri, int n) {
        // -1 signals every rejection: no context, unreadable uri, non-positive size or no current
        // user.
        if (this.context == null) {
            return -1L;
        }
        FileInputStream fileInputStream = this.openUriStream(uri, this.context);
        String fileName = FileUtils.getName(uri, this.context);
        int n2 = (int)FileUtils.getSize(uri, this.context);
        String string = MimeTypes.getMimeType(uri, this.context);
        if (fileInputStream == null) {
            return -1L;
        }
        if (n2 <= 0) {
            this.closeQuietly(fileInputStream);
            return -1L;
        }
        if (this.currentUserId() == 0L) {
            this.closeQuietly(fileInputStream);
            return -1L;
        }
        // The image flag comes only from the MIME type prefix.
        boolean bl = string != null && string.startsWith("image/");
        UploadJob job = new UploadJob();
        job.input = fileInputStream;
        // The id from nativePostFile becomes the key the uploader loop matches against
        // nativeBeginFile.
        job.messageId = this.nativePostFile(l, l2, fileName, n2, bl);
        job.size = n2;
        job.flags = n;
        job.mime = string;
        String string2 = this.dataPaths.getPath();
        // The copy is made on the caller's thread so thumbnails exist before the upload starts. If
        // it fails, writeToDisk is left unchanged and the uploader may write the copy itself.
        boolean bl2 = this.writeStreamToFile(job.input, job.size, string2 + job.getFileName());
        if (bl2) {
            job.writeToDisk = false;
            this.generateThumbnails(job.messageId, string2 + job.getFileName());
        }
        this.addUploadJob(job);
        return job.messageId;
    }

    private void closeQuietly(FileInputStream stream) {
        try {
            stream.close();
        }
        catch (IOException iOException) {
            this.logger.log("Chat", "Error closing file descriptor");
        }
    }

    /**
     * Copies n bytes. The output is closed by try-with-resources; the input is left open for the
     * caller.
     */
    public boolean writeStreamToFile(FileInputStream inputStream, int n, String path) {
        try (FileOutputStream outputStream = new FileOutputStream(path)) {
            if (FileUtils.copy(inputStream, outputStream, n)) return true;
            this.logger.log("Chat", "File upload error");
            return false;
        }
        catch (IOException iOException) {
            return false;
        }
    }

    private native boolean inviteUserToGroup(long chatId, long userId);

    private native ChatMessage messagesGetById(long messageId);

    private native long nativeBeginFile();

    private static native boolean nativeBlurImage(int[] pixels, int width, int height);

    private native boolean nativeChatClose(long chatId, boolean flag);

    private native void nativeCloseDownloads();

    private native void nativeCloseUploads();

    private native void nativeEndFile(long messageId);

    private native long nativeFileUpload(UploadJob job, String path, int flags);

    private static native long nativeFirstUnreadMessageId(long chatId);

    private static native int nativeFirstUnreadMessagePosition(long chatId);

    private static native boolean nativeIsDialogReaded(long chatId);

    private static native int nativeLastReaded(long chatId);

    private native long nativePostFile(long chatId, long replyId, String fileName, int size, boolean isImage);

    private native boolean nativePreviewChannel(long id, String name, String description, String links, int totalUsers);

    public static native String nativeToken();

    @Override
    public native boolean baseInitialize(String basePath, String cachePath, String deviceId, String language);

    @Override
    public native int connect(String server);

    @Override
    public native int connectionState();

    @Override
    public native long currentUserId();

    @Override
    public native ChatUser currentUserRecord();

    @Override
    public native ChatDialog dialog(int index);

    @Override
    public native ChatDialog dialogById(long chatId);

    @Override
    public native String dialogSubTitle(long chatId);

    @Override
    public native ChatUser dialogUser(long chatId, int index, int[] info);

    @Override
    public native int dialogUsersCount(long chatId);

    @Override
    public native int dialogsCount();

    @Override
    public native void disconnect();

    @Override
    public final native void filter(String query);

    @Override
    public final native long filteredCount();

    @Override
    public final native ChatMessage filteredGet(long position);

    @Override
    public native long findPositionInFilterById(long messageId);

    @Override
    public native boolean hasToken();

    @Override
    public native boolean inviteAccessUserToGroup(long chatId, long userId, long access);

    public native boolean isCompletedComposite();

    public native boolean isCompositeInProcess();

    public final native long messagesCount();

    @Override
    public final native long messagesCount(long chatId);

    @Override
    public final native ChatMessage messagesGet(long chatId, int position);

    @Override
    public native boolean nativeAccessSet(long chatId, long userId, int access);

    @Override
    public native int nativeAuthorize(String token);

    @Override
    public native boolean nativeChatUpdate(long chatId, String name, boolean isChannel, boolean isPublic, boolean isReadOnly, String description, String links, String avatar, int flags);

    @Override
    public native boolean nativeDelMessage(long chatId, long messageId);

    @Override
    public native int nativeDeleteChat(long chatId);

    @Override
    public native boolean nativeDeleteChatUser(long chatId, long userId);

    @Override
    public native boolean nativeDialogMarkAsReaded(long chatId, boolean readed);

    @Override
    public native boolean nativeDialogMute(long chatId, boolean mute);

    @Override
    public native void nativeDialogSyncUsers(long chatId, boolean force);

    @Override
    public native byte[] nativeEnrichGet(long id, byte[] data);

    @Override
    public native boolean nativeFriendsGet(int type, List users);

    public native boolean nativeGetBannedUsers(List<ChatUser> users);

    @Override
    public native List<Object> nativeGetDialogs(boolean all);

    @Override
    public native List<IdentifiedMessage> nativeGetMessages(long chatId, int count);

    @Override
    public native ChatDialog[] nativeGetRecommendedChannels(int count);

    @Override
    public native boolean nativeInvalidateChat();

    @Override
    public native List<IdentifiedMessage> nativeLoadHistoryMessages(long chatId, long fromId, int count);

    @Override
    public native boolean nativeLoadMessages(long chatId, boolean force);

    @Override
    public native List<IdentifiedMessage> nativeLoadNewMessages(long chatId, long fromId);

    @Override
    public native boolean nativeLogout();

    @Override
    public native List<ChatMessage> nativeMessagesSearch(String query, boolean global);

    public native byte[] nativeMiniature(int type, byte[] hash, int[] size);

    public native DialogItem[] nativeMkViewIndex(boolean all);

    @Override
    public native boolean nativePostMessage(long chatId, long replyId, String text, long[] attachments, long forwardId);

    @Override
    public native void nativeReconnect();

    @Override
    public native boolean nativeSearch(String query, List users);

    @Override
    public native boolean nativeSearchChannels(String query, List dialogs);

    @Override
    public native boolean nativeSearchChatsLocal(String query, List dialogs);

    @Override
    public native boolean nativeSendMessages();

    @Override
    public native boolean nativeSetClientInfo(long login, long server, int build, int type, long time, int flags, int permissions);

    @Override
    public native void nativeSetLanguage(String language);

    @Override
    public native boolean nativeSetUserBanned(long userId, boolean banned);

    @Override
    public native boolean nativeSync();

    @Override
    public native boolean nativeTick();

    @Override
    public native long newGroupChat(String name, String description, boolean isChannel, boolean isPublic, boolean isReadOnly, long[] users, long[] admins, String links, String avatar, int flags);

    @Override
    public native long newPrivateChat(long userId);

    @Override
    public native void pingOnStart();

    @Override
    public native long pingToServer(String server);

    @Override
    public native boolean resetCompletedComposite();

    @Override
    public native void saveCaches();

    @Override
    public native void setCurrentDialog(long chatId);

    @Override
    public final native long unreadTotal(long chatId);

    @Override
    public native ChatUser userById(long userId);

    @Override
    public native String userName(long userId);

    /**
     * Value holders for background tasks; each keeps its ids and the callback to notify.
     */
    static class ChatTaskLong
    extends BackgroundCommand {
        private final long chatId;
        private final ImageLoadCallback callback;
        private final long userId;

        public ChatTaskLong(long l, long l2, ImageLoadCallback callback) {
            this.chatId = l;
            this.userId = l2;
            this.callback = callback;
        }

        public ImageLoadCallback getCallback() {
            return this.callback;
        }

        public long getChatId() {
            return this.chatId;
        }

        public long getUserId() {
            return this.userId;
        }
    }

    static class ChatTaskIndexed
    extends BackgroundCommand {
        private final long chatId;
        private final ImageLoadCallback callback;
        private final int position;
        private final long userId;

        public ChatTaskIndexed(long l, long l2, int n, ImageLoadCallback callback) {
            this.chatId = l;
            this.userId = l2;
            this.position = n;
            this.callback = callback;
        }

        public ImageLoadCallback getCallback() {
            return this.callback;
        }

        public long getChatId() {
            return this.chatId;
        }

        public int getPosition() {
            return this.position;
        }

        public long getUserId() {
            return this.userId;
        }
    }

    static class ChatTaskFlag
    extends BackgroundCommand {
        private final ImageLoadCallback callback;
        private final boolean enabled;
        private final long messageId;

        public ChatTaskFlag(long l, boolean bl, ImageLoadCallback callback) {
            this.messageId = l;
            this.enabled = bl;
            this.callback = callback;
        }

        public ImageLoadCallback getCallback() {
            return this.callback;
        }

        public long getMessageId() {
            return this.messageId;
        }

        public boolean isEnabled() {
            return this.enabled;
        }
    }

    static class ChatTaskName
    extends BackgroundCommand {
        private final ImageLoadCallback callback;
        private final String name;

        public ChatTaskName(String string, ImageLoadCallback callback) {
            this.name = string;
            this.callback = callback;
        }

        public ImageLoadCallback getCallback() {
            return this.callback;
        }

        public String getName() {
            return this.name;
        }
    }

    static class ChatTaskIndex
    extends BackgroundCommand {
        private final ImageLoadCallback callback;
        private final int index;

        public ChatTaskIndex(int n, ImageLoadCallback callback) {
            this.index = n;
            this.callback = callback;
        }

        public ImageLoadCallback getCallback() {
            return this.callback;
        }

        public int getIndex() {
            return this.index;
        }
    }

    // Chat server address; ids of zero or less fall back to the first server.
    static class Server
    implements Serializable {
        int id = 0;
        long ping = Long.MAX_VALUE;

        @Override
        public String toString() {
            String object;
            if (this.id <= 0) {
                object = "msg1.chat.example:443";
            } else {
                String string = String.valueOf(this.id);
                // For example, id 3 gives "msg3.chat.example:443".
                object = "msg" + string + ".chat.example:443";
            }
            return object;
        }
    }

}
