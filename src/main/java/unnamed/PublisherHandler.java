package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.syronix.channels.Publisher;

/**
 * Delivers published events to their listeners on the main thread.
 */
public final class PublisherHandler extends Handler {
    public PublisherHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        Publisher.notifyHandlers(msg.what, msg.arg1, msg.arg2, msg.obj);
        // Lets the next equal event through.
        Publisher.clearLast(msg);
    }
}
