package unnamed;

import net.syronix.channels.ChatDialog;
import net.syronix.channels.ChatManager;

/**
 * Hands the recommended channels of a language to the callback on the chat manager's thread.
 */
public class LocaleDataCallback implements ImageLoadCallback<ChatDialog[]> {
    private final ChatManager manager;
    private final ImageLoadCallback callback;

    public LocaleDataCallback(ChatManager manager, ImageLoadCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(ChatDialog[] result) {
        ChatManager.deliverDialogArray(manager, callback, result);
    }

    @Override
    public void onError(Exception error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
