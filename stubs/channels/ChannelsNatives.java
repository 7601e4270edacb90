/*
 * Robolectric shadows that run these native-backed methods as Java over the shared ChatServer and
 * ShadowSocketChatEngine's static session. Library start attaches the server to the app's files
 * directory and drops the session when attach returns true. Connection and file state are read
 * from the engine, and the device id, AES and complaint signatures come from the server's keys.
 * Avatars change under the engine's lock and miniatures under the server's monitor, each change
 * announced through Publisher. Downloads copy a stored file in 64 KiB chunks, resuming at the
 * job's readed count only when the file on disk has that length, and journal lines are appended
 * with a timestamp.
 */
package channels;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import net.syronix.channels.ChatApi;
import net.syronix.channels.ComplaintSignature;
import net.syronix.channels.ConnectionState;
import net.syronix.channels.CryptUtil;
import net.syronix.channels.DeviceID;
import net.syronix.channels.DownloadDispatcher;
import net.syronix.channels.DownloadJob;
import net.syronix.channels.MiniatureBase;
import net.syronix.channels.NativeAvatar;
import net.syronix.channels.Publisher;
import net.syronix.mql5channels.tools.ChannelsJournal;

import channels.ChatServer.Chat;
import channels.ChatServer.FileRec;

/**
 * Stands in for the smaller natives of the missing library "channels": library start (ChatApi),
 * connection state, device id, AES, complaint signatures, avatars, miniatures, file downloads
 * (DownloadDispatcher) and the journal file (ChannelsJournal). Each nested class is one
 * Robolectric shadow, registered in robolectric.properties.
 */
public final class ChannelsNatives {
    private ChannelsNatives() {
    }

    /** Miniature bytes by kind (0 attachment: the image by its file hash; 1 enrichment) and key. */
    static byte[] miniature(int kind, byte[] key, int[] size) {
        if (key == null) {
            return null;
        }
        ChatServer server = ChatServer.get();
        if (kind == 0) {
            FileRec file = server.fileByHash(key);
            if (file == null || !file.image) {
                return null;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(file.data, 0, file.data.length, bounds);
            size[0] = bounds.outWidth;
            size[1] = bounds.outHeight;
            return file.data;
        }
        synchronized (server) {
            Object[] stored = server.miniatures.get(kind + ":" + ChatServer.hex(key));
            if (stored == null) {
                return null;
            }
            size[0] = (int) stored[1];
            size[1] = (int) stored[2];
            return (byte[]) stored[0];
        }
    }

    /** Library start: binds the chat server to this device's home (a new home starts afresh). */
    @Implements(value = ChatApi.class, isInAndroidSdk = false)
    public static class ShadowChatApi {
        @Implementation
        protected static void initialize(Context context, long handle, int mode) {
            String home = context.getFilesDir().getAbsolutePath();
            synchronized (ShadowSocketChatEngine.lock()) {
                if (ChatServer.attach(home)) {
                    ShadowSocketChatEngine.session = null;
                }
            }
        }
    }

    @Implements(value = ConnectionState.class, isInAndroidSdk = false)
    public static class ShadowConnectionState {
        @Implementation
        protected static int getState() {
            ShadowSocketChatEngine.Session session = ShadowSocketChatEngine.session;
            return session == null ? 0 : session.state;
        }
    }

    @Implements(value = DeviceID.class, isInAndroidSdk = false)
    public static class ShadowDeviceID {
        @Implementation
        protected static String getId() {
            return ChatServer.hex(ChatServer.get().hmac("device")).substring(0, 32);
        }
    }

    @Implements(value = CryptUtil.class, isInAndroidSdk = false)
    public static class ShadowCryptUtil {
        @Implementation
        protected byte[] encryptAES(byte[] in, int inLength, int enckey) {
            return ChatServer.get().encrypt(Arrays.copyOf(in, inLength), enckey);
        }
    }

    @Implements(value = ComplaintSignature.class, isInAndroidSdk = false)
    public static class ShadowComplaintSignature {
        @Implementation
        protected static byte[] generate(long value) {
            return ChatServer.get().hmac("complaint:" + value);
        }
    }

    /** Chat avatars: admins set them; anyone who sees the chat reads them. */
    @Implements(value = NativeAvatar.class, isInAndroidSdk = false)
    public static class ShadowNativeAvatar {
        @Implementation
        protected static boolean setAvatar(long chatId, byte[] data) {
            synchronized (ShadowSocketChatEngine.lock()) {
                Chat chat = ShadowSocketChatEngine.visibleChat(chatId);
                if ((ShadowSocketChatEngine.permissions(chat) & 4) == 0) {
                    return false;
                }
                chat.avatarData = data;
                chat.avatarHash = data == null ? null : ChatServer.sha256(data);
                chat.avatar = data == null ? null : "avatar_" + chatId + "_" + ChatServer.hex(chat.avatarHash).substring(0, 8);
                Publisher.publish(1020, 1, 0, Long.valueOf(chatId));
                return true;
            }
        }

        /** Copies the avatar into data; its length, 0 when there is none. */
        @Implementation
        protected static int getAvatar(long chatId, byte[] data, boolean reset, byte[] hash) {
            synchronized (ShadowSocketChatEngine.lock()) {
                Chat chat = ShadowSocketChatEngine.visibleChat(chatId);
                if (chat == null || chat.avatarData == null) {
                    return 0;
                }
                System.arraycopy(chat.avatarData, 0, data, 0, Math.min(data.length, chat.avatarData.length));
                return chat.avatarData.length;
            }
        }
    }

    /** The store of miniatures, as PushReceiver calls it: kind, key, image bytes, width, height. */
    @Implements(value = MiniatureBase.class, isInAndroidSdk = false)
    public static class ShadowMiniatureBase {
        @Implementation
        protected boolean add(int kind, byte[] key, byte[] content, int width, int height) {
            if (key == null || content == null) {
                return false;
            }
            ChatServer server = ChatServer.get();
            synchronized (server) {
                server.miniatures.put(kind + ":" + ChatServer.hex(key), new Object[]{content, width, height});
            }
            Publisher.publish(1033, kind, 0);
            return true;
        }
    }

    /** Fetches a stored file into the temporary path, counting DownloadJob.readed up as it goes. */
    @Implements(value = DownloadDispatcher.class, isInAndroidSdk = false)
    public static class ShadowDownloadDispatcher {
        private static final int CHUNK = 64 * 1024;

        @Implementation
        protected boolean nativeFileDownload(long fileId, String path, int networkType, DownloadJob job) {
            FileRec file;
            synchronized (ChatServer.get()) {
                file = ChatServer.get().files.get(fileId);
            }
            if (file == null || ShadowSocketChatEngine.me() == 0) {
                return false;
            }
            try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
                int done = ReflectionHelpers.<Integer>getField(job, "readed");
                done = done > 0 && done <= file.data.length && out.length() == done ? done : 0;
                out.setLength(done);
                out.seek(done);
                while (done < file.data.length && !ReflectionHelpers.<Boolean>getField(job, "canceled")) {
                    int n = Math.min(CHUNK, file.data.length - done);
                    out.write(file.data, done, n);
                    done += n;
                    ReflectionHelpers.setField(job, "readed", done);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Implementation
        protected int nativeFileState(long id) {
            return ShadowSocketChatEngine.fileState(id);
        }
    }

    /** Writes the journal to journal.log under ChannelsJournal's log path, the banner first. */
    @Implements(value = ChannelsJournal.class, isInAndroidSdk = false)
    public static class ShadowChannelsJournal {
        @Implementation
        protected void internalAdd(String tag, String message) {
            write(tag + "\t" + message);
        }

        @Implementation
        protected void internalDebug(String message) {
            write("debug\t" + message);
        }

        @Implementation
        protected void internalFlush() {
        }

        @Implementation
        protected void internalShutdown() {
        }

        private static synchronized void write(String line) {
            String dir = ReflectionHelpers.getStaticField(ChannelsJournal.class, "_sLogPath");
            File file = new File(dir, "journal.log");
            file.getParentFile().mkdirs();
            boolean fresh = !file.exists();
            try (FileWriter out = new FileWriter(file, true)) {
                if (fresh) {
                    out.write(ReflectionHelpers.getStaticField(ChannelsJournal.class, "_sBanner") + "\n");
                }
                out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(new Date()) + "\t" + line + "\n");
            } catch (Exception e) {
                // the entry is lost, as with a full disk
            }
        }
    }
}
