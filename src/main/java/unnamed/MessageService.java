package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Starts push messaging for the app: sends the REGISTRATION action, after which the push receiver
 * asks for the bind.
 */
public class MessageService {
    private final Context context;

    public MessageService(Context context) {
        this.context = context;
    }

    public void start() {
        Intent intent = new Intent("net.syronix.channels.intent.REGISTRATION");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
