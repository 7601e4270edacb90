package unnamed;

import android.util.Log;

import net.syronix.mql5channels.tools.ChannelsJournal;

/**
 * Writes chat messages to the log and to the app's journal.
 */
public class Logger {
    public void log(String tag, String message) {
        Log.i(tag, message);
        ChannelsJournal.add(tag, message);
    }
}
