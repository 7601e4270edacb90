package unnamed;

import android.util.Log;

import net.syronix.mql5channels.tools.ChannelsJournal;

/**
 * Writes chat messages to the log and to the app's journal.
 */
public class Logger {
    /** The analytics service's log; level is one of android.util.Log's priorities. */
    public static void log(String message, int level) {
        Log.println(level, "Finteza", String.valueOf(message));
    }

    public static void log(String message) {
        log(message, Log.DEBUG);
    }

    public static void warn(String message) {
        log(message, Log.WARN);
    }

    public static void error(String message) {
        log(message, Log.ERROR);
    }

    public void log(String tag, String message) {
        Log.i(tag, message);
        ChannelsJournal.add(tag, message);
    }
}
