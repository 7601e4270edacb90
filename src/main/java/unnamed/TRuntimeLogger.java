/*
 * Sends messages to android.util.Log under the tag "TRuntime." plus a channel name. Each method
 * checks Log.isLoggable for its level first, so String.format runs only for enabled levels. tagFor
 * builds the tag and shortens it only on releases before Android O.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

public abstract class TRuntimeLogger {
    // Log tags are limited to 23 characters before API 26
    private static String prefixTag(String prefix, String name) {
        String tag = prefix + name;
        // Channel "Executor" gives the 17-character "TRuntime.Executor", which is kept whole; a
        // 20-character channel gives 29 characters, of which the first 23 are kept.
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    /**
     * A single arg fills the format's first specifier; debugArgs takes several.
     */
    public static void debug(String channel, String format, Object arg) {
        String qualifiedTag = tagFor(channel);
        if (Log.isLoggable(qualifiedTag, Log.DEBUG)) {
            Log.d(qualifiedTag, String.format(format, arg));
        }
    }

    public static void debugArgs(String channel, String format, Object... args) {
        String qualifiedTag = tagFor(channel);
        if (Log.isLoggable(qualifiedTag, Log.DEBUG)) {
            Log.d(qualifiedTag, String.format(format, args));
        }
    }

    public static void error(String channel, String message, Throwable error) {
        String qualifiedTag = tagFor(channel);
        if (Log.isLoggable(qualifiedTag, Log.ERROR)) {
            Log.e(qualifiedTag, message, error);
        }
    }

    private static String tagFor(String name) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? prefixTag("TRuntime.", name) : "TRuntime." + name;
    }

    public static void info(String channel, String format, Object arg) {
        String qualifiedTag = tagFor(channel);
        if (Log.isLoggable(qualifiedTag, Log.INFO)) {
            Log.i(qualifiedTag, String.format(format, arg));
        }
    }

    public static void warn(String channel, String format, Object arg) {
        String qualifiedTag = tagFor(channel);
        if (Log.isLoggable(qualifiedTag, Log.WARN)) {
            Log.w(qualifiedTag, String.format(format, arg));
        }
    }
}
