package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Asks for the device's push token to be bound to the account: sends the BIND action that the
 * push receiver runs as a job.
 */
public class BindRequest {

    public void bind(Context context, boolean force) {
        Intent intent = new Intent("net.syronix.channels.intent.BIND");
        intent.setPackage(context.getPackageName());
        intent.putExtra("force", force);
        context.sendBroadcast(intent);
    }
}
