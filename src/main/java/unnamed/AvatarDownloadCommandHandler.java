package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import net.syronix.channels.BitmapCache;
import net.syronix.channels.NativeAvatar;
import net.syronix.channels.Publisher;

/**
 * Reads the avatar from the engine, stores it in the bitmap cache under its url and hash, and
 * publishes 1020/0 with arg 1 and the id, as an avatar upload does.
 */
public class AvatarDownloadCommandHandler extends CommandHandler {
    private static final int MAX_AVATAR_SIZE = 1024 * 1024;

    private final BitmapCache cache;

    public AvatarDownloadCommandHandler(BitmapCache cache) {
        this.cache = cache;
    }

    @Override
    public Class commandClass() {
        return AvatarDownloadCommand.class;
    }

    @Override
    public void handle(ChatCommand command) {
        AvatarDownloadCommand task = (AvatarDownloadCommand) command;
        byte[] data = new byte[MAX_AVATAR_SIZE];
        // The engine fills the buffer and returns the avatar's length; 0 or less means none.
        int length = NativeAvatar.getAvatar(task.getId(), data, false, task.getHash());
        Bitmap bitmap = length > 0 ? BitmapFactory.decodeByteArray(data, 0, Math.min(length, data.length)) : null;
        if (bitmap != null) {
            cache.saveBitmap(task.getUrl(), task.getHash(), bitmap);
            Publisher.publish(1020, 0, 1, Long.valueOf(task.getId()));
        }
    }
}
