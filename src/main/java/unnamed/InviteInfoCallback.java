package unnamed;

import java.util.List;

import net.syronix.channels.ChatManager;

/**
 * Hands the channels found for an invite link to the callback on the chat manager's thread.
 */
public class InviteInfoCallback implements ImageLoadCallback<List> {
    private final ChatManager manager;
    private final ImageLoadCallback callback;

    public InviteInfoCallback(ChatManager manager, ImageLoadCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(List result) {
        ChatManager.deliverDialogList(manager, callback, result);
    }

    @Override
    public void onError(Exception error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
