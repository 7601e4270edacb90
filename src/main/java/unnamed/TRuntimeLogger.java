package unnamed;

import android.os.Build;
import android.util.Log;

/**
 * Tags are "TRuntime." plus the channel name. Every level checks Log.isLoggable first, so the
 * message is not formatted when that level is off.
 */
public abstract class TRuntimeLogger {
    // Log tags are limited to 23 characters before API 26
    private static String prefixTag(String prefix, String name) {
        String tag = prefix + name;
        // "TRuntime." takes 9 of the 23 chars, so channel names longer than 14 chars are cut.
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    public static void debug(String format, String detail, Object arg) {
        String qualifiedTag = tagFor(format);
        // The levels 3, 4, 5 and 6 are Log.DEBUG, INFO, WARN and ERROR.
        if (Log.isLoggable(qualifiedTag, 3)) {
            Log.d(qualifiedTag, String.format(detail, arg));
        }
    }

    public static void debugArgs(String format, String formatString, Object... args) {
        String qualifiedTag = tagFor(format);
        if (Log.isLoggable(qualifiedTag, 3)) {
            Log.d(qualifiedTag, String.format(formatString, args));
        }
    }

    public static void error(String channel, String message, Throwable error) {
        String qualifiedTag = tagFor(channel);
        if (Log.isLoggable(qualifiedTag, 6)) {
            Log.e(qualifiedTag, message, error);
        }
    }

    private static String tagFor(String name) {
        // From API 26 the tag is never truncated.
        return Build.VERSION.SDK_INT < 26 ? prefixTag("TRuntime.", name) : "TRuntime." + name;
    }

    public static void info(String format, String detail, Object arg) {
        String qualifiedTag = tagFor(format);
        if (Log.isLoggable(qualifiedTag, 4)) {
            Log.i(qualifiedTag, String.format(detail, arg));
        }
    }

    public static void warn(String format, String detail, Object arg) {
        String qualifiedTag = tagFor(format);
        if (Log.isLoggable(qualifiedTag, 5)) {
            Log.w(qualifiedTag, String.format(detail, arg));
        }
    }
}
