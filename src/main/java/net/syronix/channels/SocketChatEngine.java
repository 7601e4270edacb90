/*
 * Connects a native chat core to Android. Most chat operations are native methods declared here,
 * while the Java side handles file uploads, attachment miniatures, avatar uploads and the login
 * payload. Uploads pass through a shared Vector queue that a single background thread drains.
 * postFile and setDialogAvatar add jobs, addUploadJob starts the thread when none is alive, and
 * runUploadLoop pairs each id returned by nativeBeginFile with a queued job and processes it. Each
 * file is first copied into the directory given by ConfigProvider and thumbnailed into the
 * miniature cache and settings store, then handed to nativeFileUpload, and state changes are
 * announced through Publisher events.
 */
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
 * The uploadQueue monitor is held whenever uploadThread is started, checked or cleared, so the
 * queue and the thread reference change together.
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
     * Current uploader thread. startUploadThread sets it and runUploadLoop clears it when no
     * queued job matches, both under the uploadQueue lock.
     */
    private Thread uploadThread;
    /**
     * Holds raw UploadJob entries. Its own monitor guards compound steps such as
     * search-then-remove, which Vector's per-call locking alone would not make atomic.
     */
    private final Vector uploadQueue = new Vector();
    private final AttachmentLoader attachmentFiles;
    /**
     * Chat ids whose avatar upload is in flight. An id is added before the work is queued and
     * removed when the upload runnable finishes, whether it succeeds or fails.
     */
    private final HashSet pendingAvatarIds = new HashSet();
    /**
     * Every uploader thread is built from this same runnable.
     */
    private Runnable uploadRunnable = () -> runUploadLoop();
    /**
     * Subscribed in the constructor. It forwards only the event code to the miniature cache and
     * ignores the other two arguments.
     */
    private final ChatEventListener publisherListener = new ChatEventListener() {
        @Override
        public void onEvent(int eventCode, int arg2, Object obj) {
            SocketChatEngine.this.miniatureCache.handleEvent(eventCode);
        }
    };

    /**
     * With a null context every field is still stored but the Publisher subscription is skipped,
     * and postFile then returns -1 for every call.
     */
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
        Publisher.subscribe(1033, this.publisherListener);
    }

    /**
     * Wraps arbitrary work as an UploadJob with exec set, so processUploadJob runs it in place of
     * a file transfer when the uploader reaches it.
     */
    private void enqueueUpload(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        UploadJob job = new UploadJob();
        job.exec = runnable;
        addUploadJob(job);
    }

    // Takes the job the native side asks for next; ends the thread when no queued job matches.
    private void runUploadLoop() {
        while (true) {
            // The native side picks the next message id, and the queue is searched for the job
            // carrying that id.
            long messageId = this.nativeBeginFile();
            UploadJob job = null;
            synchronized (this.uploadQueue) {
                for (int i = 0; i < this.uploadQueue.size(); i++) {
                    UploadJob candidate = (UploadJob)this.uploadQueue.get(i);
                    if (candidate != null && candidate.messageId == messageId) {
                        job = candidate;
                        break;
                    }
                }
                // When no job matches, the native upload session is closed and uploadThread is
                // cleared while the lock is still held, so a concurrent addUploadJob sees no live
                // thread and starts a new one.
                if (job == null) {
                    this.nativeCloseUploads();
                    this.uploadThread = null;
                    return;
                }
            }
            // The job is processed outside the lock so that other threads can queue jobs during a
            // long transfer. A false result leaves the job in the queue and the loop asks the
            // native side again.
            if (!this.processUploadJob(job)) continue;
            // On success the job leaves the queue, the native side is told the file is finished,
            // and a progress event is published, all under the lock.
            synchronized (this.uploadQueue) {
                this.uploadQueue.removeElement(job);
                this.nativeEndFile(job.messageId);
                Publisher.publish(1020, 4, 0);
            }
        }
    }

    // The temporary copy is deleted and the input closed on every path.
    private boolean processUploadJob(UploadJob job) {
        // Runnable jobs skip the whole file path and always count as done, so they are removed
        // after running.
        if (job.exec != null) {
            job.exec.run();
            return true;
        }
        // A job with neither exec nor input returns false before the try, so the finally block
        // does not run for it and the job stays queued.
        if (job.input == null) {
            return false;
        }
        long l = job.messageId;
        // The path is the cache directory plus the job's file name. It is computed before the try
        // because the finally block deletes this file.
        String cacheDir = String.valueOf(this.dataPaths.getPath());
        String path = cacheDir + job.getFileName();
        try {
            // Id 0 means nativePostFile produced no message. The method returns false and the job
            // stays queued, but the finally block still deletes the copy and closes the input.
            if (l == 0L) {
                this.logger.log("Chat", "File upload error");
                return false;
            }
            // postFile clears writeToDisk after its own copy succeeds, so the stream is copied
            // here only for jobs where the flag is still set.
            if (job.writeToDisk) {
                this.writeStreamToFile(job.input, job.size, cacheDir + job.getFileName());
            }
            // Compression rewrites the file in place. job.size changes only when compression
            // succeeds and the new length is positive; for example, 5000000 bytes compressed to
            // 1200000 makes job.size 1200000.
            if (job.compress && this.compressFile(path, job.size, job.mime) && (l = FileUtils.length(path)) > 0L) {
                job.size = (int)l;
            }
            // Thumbnails are built again from the file as it is now, which may be the compressed
            // version.
            this.generateThumbnails(job.messageId, cacheDir + job.getFileName());
            // Other code reads the shared current id to follow progress. The compareAndSet calls
            // swap it to the returned id and later clear it only if no other upload has replaced
            // it in the meantime.
            UploadProgress.currentMessageId.set(job.messageId);
            // The chunk size is chosen from the current network via UploadChunkSize.
            long uploadedId = this.nativeFileUpload(job, path, UploadChunkSize.forNetwork(this.context));
            UploadProgress.currentMessageId.compareAndSet(job.messageId, uploadedId);
            // A negative result is an error code and is published as the event argument. The
            // method returns true, so the failed job is removed from the queue rather than
            // retried.
            if (uploadedId < 0L) {
                this.logger.log("Chat", "File upload error");
                Publisher.publish(1020, 17, (int)uploadedId);
                job.input.close();
                UploadProgress.currentMessageId.compareAndSet(uploadedId, 0L);
                return true;
            }
            // After success, each image attachment of the stored message whose file does not exist
            // yet takes over the uploaded file by renaming. Once the file is renamed, the delete
            // in the finally block finds nothing at the path.
            ChatMessage cm = this.messagesGetById(uploadedId);
            if (cm != null) {
                for (MessageAttachment messageAttachment : cm.getAttachments()) {
                    if (!messageAttachment.isImage()) continue;
                    File target = this.attachmentFiles.getFile(messageAttachment);
                    File upload = new File(path);
                    // Attachments with no target file, or with a target that already exists, are
                    // skipped.
                    if (target != null && target.exists() || target == null) continue;
                    upload.renameTo(target);
                }
            }
            UploadProgress.currentMessageId.compareAndSet(uploadedId, 0L);
            return true;
        }
        catch (IOException e) {
            // An IOException from copying or closing returns false, and the job stays queued for
            // another pass.
            return false;
        }
        finally {
            // This runs after every return inside the try, so the cache copy is removed after
            // success as well as after failure.
            try {
                new File(path).delete();
                job.input.close();
            }
            catch (IOException e) {
                this.logger.log("Chat", "Error closing file descriptor");
            }
        }
    }

    private void addUploadJob(UploadJob job) {
        if (job == null) {
            return;
        }
        Vector queue = this.uploadQueue;
        synchronized (queue) {
            this.uploadQueue.add(job);
            if (this.uploadThread == null || !this.uploadThread.isAlive()) {
                this.startUploadThread();
            }
            this.uploadQueue.notify();
        }
    }

    private void startUploadThread() {
        // This method is called only from addUploadJob with the uploadQueue lock held, so two
        // callers cannot both start a thread.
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
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Both sides must be under 256. For example, 128x128 is eligible, while 128x300 is
        // returned unchanged.
        if (width < 256 && height < 256) {
            Bitmap.Config config = bitmap.getConfig();
            Bitmap result = bitmap;
            // A null config leaves the bitmap unblurred, because createBitmap needs a config to
            // rebuild the image.
            if (config != null) {
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                result = bitmap;
                // The native call works on the pixel array, and that array becomes a new bitmap
                // only if the call returns true. Otherwise the input bitmap is returned.
                if (SocketChatEngine.nativeBlurImage(pixels, width, height)) {
                    result = Bitmap.createBitmap(pixels, 0, width, width, height, config);
                }
            }
            return result;
        }
        return bitmap;
    }

    /**
     * Returns the compressor's result unchanged and logs a failure. The caller decides whether to
     * re-read the file length.
     */
    private boolean compressFile(String path, int size, String mime) {
        boolean compressed;
        boolean result = compressed = FileCompressor.compress(path, size, mime);
        if (!compressed) {
            this.logger.log("Chat", "File compress error");
            result = compressed;
        }
        return result;
    }

    private void startDownload(long messageId, int size, File file, boolean internalUse) {
        DownloadJob job = new DownloadJob();
        job.output = file;
        job.messageId = messageId;
        job.size = size;
        job.internalUse = internalUse;
        String cacheDir = String.valueOf(this.dataPaths.getPath());
        String fileName = job.getFileName();
        // readed is seeded with the length of any existing cache file. File.length gives 0 when
        // the file is missing, so 40960 bytes already on disk make readed 40960.
        job.readed = (int)new File(cacheDir + fileName).length();
        // The dispatcher owns the job from here. cancelTransfer reaches it by message id through
        // the same dispatcher.
        this.downloadDispatcher.enqueue(job);
    }

    // Builds the encrypted, Base64-encoded login payload; null if the JSON could not be built.
    public static String buildAuthToken(String syronixId, String token) {
        JSONObject json = new JSONObject();
        try {
            // The token key is left out when the token is null or empty. The other keys are always
            // written.
            if (!TextUtils.isEmpty(token)) {
                json.put("token", token);
            }
            json.put("mt", 5);
            json.put("syronix_id", syronixId);
            // The timestamp is in whole seconds since the epoch.
            json.put("timestamp", System.currentTimeMillis() / 1000L);
            json.put("mt_flags", 0);
            json.put("mt_permissions", 0);
            json.put("client", 0);
        }
        catch (Exception e) {
            // Any failure while building the JSON returns null, and nothing is encrypted.
            return null;
        }
        byte[] encrypted = CryptUtil.encrypt(json.toString(), 2);
        // The JSON text is encrypted and then Base64-encoded with default flags, which wrap the
        // output into lines.
        return new String(Base64.encode(encrypted, 0));
    }

    private void generateThumbnails(long messageId, String path) {
        int[] size = new int[2];
        // The full-size decode is bounded by ImageSizes and stored in avatarStore under the
        // message id. A null decode stores nothing.
        Bitmap bitmap = BitmapDecoder.decode(path, ImageSizes.getMaxSize(this.context), size);
        if (bitmap != null) {
            this.avatarStore.putBitmap(messageId, bitmap);
        }
        // The second decode reuses size, and it is this array that goes to the cache. At 128 px
        // the preview is always below blurBitmap's 256 limit, so it is blurred whenever its config
        // is known and the native blur succeeds.
        Bitmap preview = SocketChatEngine.blurBitmap(BitmapDecoder.decode(path, 128, size));
        Miniature miniature = this.miniatureCache.update(messageId, preview, size, false);
        // The cache may return no miniature, and then no event is published. Otherwise the entry
        // records whether the full bitmap was produced, and an update for the message id is
        // announced.
        if (miniature != null) {
            miniature.hasFullImage = bitmap != null;
            Publisher.publish(1020, 17, 2, (Object)messageId);
        }
    }

    /**
     * Returns null for a null context or uri, or when the resolver cannot open the uri.
     * AutoCloseInputStream closes the descriptor when the stream is closed.
     */
    private FileInputStream openUriStream(Uri uri, Context context) {
        FileInputStream fileInputStream;
        if (context == null) {
            return null;
        }
        if (uri == null) {
            return null;
        }
        try {
            ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            fileInputStream = new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
        }
        catch (Exception e) {
            fileInputStream = null;
        }
        return fileInputStream;
    }

    @Override
    public boolean previewChannel(ChatDialog dialog) {
        // A null dialog is rejected before the native call, and its fields are passed through one
        // by one.
        if (dialog == null) {
            return false;
        }
        return this.nativePreviewChannel(dialog.id, dialog.name, dialog.description, dialog.links, dialog.totalUsers);
    }

    @Override
    public int lastReaded(long chatId) {
        return SocketChatEngine.nativeLastReaded(chatId);
    }

    @Override
    public long firstUnreadMessageId(long chatId) {
        return SocketChatEngine.nativeFirstUnreadMessageId(chatId);
    }

    @Override
    public List getBannedUsers() {
        ArrayList users = new ArrayList();
        // The native side fills the list, and its boolean result is not passed on.
        this.nativeGetBannedUsers((List<ChatUser>)users);
        return users;
    }

    @Override
    public byte[] getMiniature(MiniatureType miniatureType, byte[] hash, int[] size) {
        // The enum ordinal is what crosses to native code, so the order of MiniatureType constants
        // matters to the native side.
        return this.nativeMiniature(miniatureType.ordinal(), hash, size);
    }

    @Override
    public Miniature getAttachmentMiniature(MessageAttachment messageAttachment) {
        if (messageAttachment == null) {
            return null;
        }
        Miniature miniature;
        // Lookup and insert share the cache's lock, so concurrent callers of this method build at
        // most one miniature per attachment id.
        synchronized (this.miniatureCache) {
            miniature = this.miniatureCache.get(messageAttachment.getId());
            if (miniature == null) {
                int[] size = new int[2];
                // On a cache miss, the miniature bytes come from the native store by file hash and
                // are decoded, then blurred. Null data still yields a cached miniature with no
                // bitmap, using the width and height written into size.
                byte[] data = this.getMiniature(MiniatureType.Attachment, messageAttachment.getFileHash(), size);
                miniature = new Miniature();
                miniature.id = messageAttachment.getId();
                Bitmap decoded = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                miniature.bitmap = decoded;
                miniature.bitmap = SocketChatEngine.blurBitmap(decoded);
                miniature.width = size[0];
                miniature.height = size[1];
                this.miniatureCache.put(messageAttachment.getId(), miniature);
            }
            // hasFullImage is refreshed on every call, cached entries included, from whether
            // avatarStore holds a full bitmap for the attachment id.
            miniature.hasFullImage = this.avatarStore.getBitmap(Long.valueOf(messageAttachment.getId())) != null;
        }
        return miniature;
    }

    @Override
    public boolean cancelTransfer(long messageId) {
        // Positive ids go to the download dispatcher and the method returns false. All other ids
        // are looked up among queued uploads.
        if (messageId > 0L) {
            this.downloadDispatcher.cancel(messageId);
            return false;
        }
        Vector queue = this.uploadQueue;
        synchronized (queue) {
            for (int i = 0; i < this.uploadQueue.size(); ++i) {
                UploadJob job = (UploadJob)this.uploadQueue.get(i);
                if (job.messageId != messageId) continue;
                // A matching upload is flagged canceled, removed under the lock and announced, and
                // the method returns true. With no match it returns false.
                job.canceled = true;
                this.uploadQueue.remove(job);
                Publisher.publish(1020, 17, 1, null);
                return true;
            }
            return false;
        }
    }

    @Override
    public void setDialogAvatar(long chatId, byte[] avatar) {
        HashSet pendingIds = this.pendingAvatarIds;
        // The chat is marked pending and an event is published before the work is queued. The
        // runnable itself runs later from processUploadJob.
        synchronized (pendingIds) {
            this.pendingAvatarIds.add(chatId);
            Publisher.publish(1020, 0, 1, null);
        }
        this.enqueueUpload(new Runnable(){

            @Override
            public void run() {
                // Both branches clear the pending id and publish the same two events. Only the
                // success branch stores the image.
                if (!NativeAvatar.setAvatar(chatId, avatar)) {
                    SocketChatEngine.this.logger.log("Chat", "unable to upload avatar");
                    HashSet pendingIds = SocketChatEngine.this.pendingAvatarIds;
                    synchronized (pendingIds) {
                        SocketChatEngine.this.pendingAvatarIds.remove(chatId);
                    }
                    Publisher.publish(1020, 0, 1, chatId);
                    Publisher.publish(1020, 2, 0, chatId);
                } else {
                    // A byte array that is not a decodable image gives a null bitmap, and that
                    // null is still saved under the digest.
                    Bitmap bitmap = avatar != null ? BitmapFactory.decodeStream(new ByteArrayInputStream(avatar)) : null;
                    try {
                        if (avatar != null) {
                            // The avatar is cached under the SHA-256 digest of its raw bytes. If
                            // the algorithm is missing, caching is skipped but the pending state
                            // is still cleared.
                            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                            messageDigest.update(avatar);
                            byte[] digest = messageDigest.digest();
                            SocketChatEngine.this.imageCache.saveBitmap(null, digest, bitmap);
                        }
                    }
                    catch (NoSuchAlgorithmException e) {}
                    HashSet pendingIds = SocketChatEngine.this.pendingAvatarIds;
                    synchronized (pendingIds) {
                        SocketChatEngine.this.pendingAvatarIds.remove(chatId);
                    }
                    Publisher.publish(1020, 0, 1, chatId);
                    Publisher.publish(1020, 2, 0, chatId);
                }
            }
        });
    }

    @Override
    public int firstUnreadMessagePosition(long chatId) {
        return SocketChatEngine.nativeFirstUnreadMessagePosition(chatId);
    }

    @Override
    public int getLoginState(String login) {
        // Maps the connection state. 1 returns 3. 0, 2 and 3 fall through to the token check,
        // which returns 1 with a token and 2 without. Any other value returns 2. The login
        // argument is not read.
        int state = ConnectionState.getState();
        if (state != 0) {
            if (state == 1) {
                return 3;
            }
            if (state != 2 && state != 3) {
                return 2;
            }
        }
        if (this.hasToken()) {
            return 1;
        }
        return 2;
    }

    @Override
    public ChatMessage messageById(long messageId) {
        return this.messagesGetById(messageId);
    }

    @Override
    public void download(long messageId, int size, File file) {
        this.startDownload(messageId, size, file, false);
    }

    @Override
    public long postFile(long requestId, long chatId, Uri uri, int flags) {
        if (this.context == null) {
            return -1L;
        }
        // Name, size and MIME type are read from the uri before the checks below. Each rejection
        // returns -1 and closes the stream if it was opened.
        FileInputStream fileInputStream = this.openUriStream(uri, this.context);
        String fileName = FileUtils.getName(uri, this.context);
        int size = (int)FileUtils.getSize(uri, this.context);
        String mime = MimeTypes.getMimeType(uri, this.context);
        if (fileInputStream == null) {
            return -1L;
        }
        // A size of 0 or less, meaning empty or unknown, is rejected.
        if (size <= 0) {
            this.closeQuietly(fileInputStream);
            return -1L;
        }
        if (this.currentUserId() == 0L) {
            this.closeQuietly(fileInputStream);
            return -1L;
        }
        // The image flag is true only for a non-null MIME type starting with image/.
        boolean isImage = mime != null && mime.startsWith("image/");
        UploadJob job = new UploadJob();
        job.input = fileInputStream;
        // The native side returns the message id that runUploadLoop later matches against the id
        // from nativeBeginFile.
        job.messageId = this.nativePostFile(requestId, chatId, fileName, size, isImage);
        job.size = size;
        job.flags = flags;
        job.mime = mime;
        String cacheDir = this.dataPaths.getPath();
        // The stream is copied to the cache at once. On success, thumbnails are generated here and
        // the uploader skips the copy.
        boolean written = this.writeStreamToFile(job.input, job.size, cacheDir + job.getFileName());
        if (written) {
            job.writeToDisk = false;
            this.generateThumbnails(job.messageId, cacheDir + job.getFileName());
        }
        // The job is queued whether or not the copy succeeded, and the returned id is the one
        // cancelTransfer accepts.
        this.addUploadJob(job);
        return job.messageId;
    }

    /**
     * Used on the rejection paths of postFile, where the job never reaches the uploader that would
     * close the stream.
     */
    private void closeQuietly(FileInputStream stream) {
        try {
            stream.close();
        }
        catch (IOException e) {
            this.logger.log("Chat", "Error closing file descriptor");
        }
    }

    /**
     * Copies size bytes. The output is closed by try-with-resources; the input is left open for the
     * caller.
     */
    public boolean writeStreamToFile(FileInputStream inputStream, int size, String path) {
        // FileOutputStream truncates any existing file at the path, so a repeated copy starts from
        // an empty file.
        try (FileOutputStream outputStream = new FileOutputStream(path)) {
            // FileUtils.copy decides whether the size bytes were transferred. A false result is
            // logged and returned as false.
            if (FileUtils.copy(inputStream, outputStream, size)) return true;
            this.logger.log("Chat", "File upload error");
            return false;
        }
        catch (IOException e) {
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
     * Carries a chat id, a user id and a callback for a background command. All three are final
     * and set once in the constructor.
     */
    static class ChatTaskLong
    extends BackgroundCommand {
        private final long chatId;
        private final ImageLoadCallback callback;
        private final long userId;

        public ChatTaskLong(long chatId, long userId, ImageLoadCallback callback) {
            this.chatId = chatId;
            this.userId = userId;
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

    /**
     * Like ChatTaskLong, but it also carries an int position alongside the chat id, user id and
     * callback.
     */
    static class ChatTaskIndexed
    extends BackgroundCommand {
        private final long chatId;
        private final ImageLoadCallback callback;
        private final int position;
        private final long userId;

        public ChatTaskIndexed(long chatId, long userId, int position, ImageLoadCallback callback) {
            this.chatId = chatId;
            this.userId = userId;
            this.position = position;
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

    /**
     * Carries a message id, an on/off flag and a callback, all final.
     */
    static class ChatTaskFlag
    extends BackgroundCommand {
        private final ImageLoadCallback callback;
        private final boolean enabled;
        private final long messageId;

        public ChatTaskFlag(long messageId, boolean enabled, ImageLoadCallback callback) {
            this.messageId = messageId;
            this.enabled = enabled;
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

    /**
     * Carries a name string and a callback, both final.
     */
    static class ChatTaskName
    extends BackgroundCommand {
        private final ImageLoadCallback callback;
        private final String name;

        public ChatTaskName(String name, ImageLoadCallback callback) {
            this.name = name;
            this.callback = callback;
        }

        public ImageLoadCallback getCallback() {
            return this.callback;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Carries an int index and a callback, both final.
     */
    static class ChatTaskIndex
    extends BackgroundCommand {
        private final ImageLoadCallback callback;
        private final int index;

        public ChatTaskIndex(int index, ImageLoadCallback callback) {
            this.index = index;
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
        /**
         * An unmeasured server starts at Long.MAX_VALUE, so any measured ping is smaller.
         */
        long ping = Long.MAX_VALUE;

        @Override
        public String toString() {
            String address;
            // For example, id 0 or -1 gives the fixed first host, while id 3 puts 3 after msg in
            // the host name, always on port 443.
            if (this.id <= 0) {
                address = "msg1.chat.example:443";
            } else {
                String idText = String.valueOf(this.id);
                address = "msg" + idText + ".chat.example:443";
            }
            return address;
        }
    }

}
