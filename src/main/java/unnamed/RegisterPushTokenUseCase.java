package unnamed;

import android.content.Context;
import android.os.BaseBundle;

/**
 * Keeps the push token that the delivery service gave the device ("registration_id"); the accounts
 * requests send it from there, and the device is bound again with it.
 */
public class RegisterPushTokenUseCase {
    private final PushTokenStorage storage;

    public RegisterPushTokenUseCase(PushTokenStorage storage) {
        this.storage = storage;
    }

    public void register(BaseBundle bundle, Context context) {
        storage.set(bundle.getString("registration_id"));
        // the new token is bound to the device: REGISTRATION leads to the bind request
        new MessageService(context).start();
    }
}
