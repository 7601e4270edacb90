/*
 * Process-wide journal that passes log lines to native methods through one static instance, which
 * setLogPath creates. The static methods forward to Companion. Companion formats varargs messages
 * with String.format and then calls the native method. An UnsatisfiedLinkError from any native
 * call is caught and dropped, so an unlinked native library silences the journal instead of
 * crashing the caller. checkPath creates the directory named by the stored path.
 */
package net.syronix.mql5channels.tools;

import android.util.Log;

import androidx.annotation.Keep;

import java.io.File;
import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

@Keep
public final class ChannelsJournal {
  /**
   * Null until setLogPath runs; every write, flush and shutdown is skipped while it is null.
   */
  private static ChannelsJournal _sInstance;

  @Keep
  private static String _sLogPath;
  @Keep
  private static String _sBanner = "MetaTrader 5 for Android";
  private static boolean _sIsRelease = false;

  public static final Companion Companion = new Companion(null);

  /**
   * A call with no extra arguments picks this overload, so the message skips String.format and a
   * '%' stays literal: add("Net", "50%") logs 50%.
   */
  public static final void add(String tag, String message) {
    Companion.add(tag, message);
  }

  /**
   * This overload formats the message first: add("Net", "%d ms", 5) logs "5 ms". Only
   * UnsatisfiedLinkError is caught, so a format string that doesn't match its arguments throws out
   * of this call.
   */
  public static final void add(String tag, String message, Object... args) {
    Companion.addFormatted(tag, message, args);
  }

  public static final void checkPath() {
    Companion.createLogPath();
  }

  public static final void debug(String message, Object... args) {
    Companion.debugFormatted(message, args);
  }

  public static final void flush() {
    Companion.flush();
  }

  public static final void setLogBanner(String banner) {
    Companion.setLogBanner(banner);
  }

  public static final void setLogPath(String path) {
    Companion.setLogPath(path);
  }

  public static final void shutdown() {
    Companion.shutdown();
  }

  private final native void internalAdd(String tag, String message);

  private final native void internalDebug(String message);

  private final native void internalFlush();

  private final native void internalShutdown();

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final void add(String tag, String message) {
      ChannelsJournal journal = ChannelsJournal._sInstance;
      if (journal != null) {
        try {
          journal.internalAdd(tag, message);
        } catch (UnsatisfiedLinkError e) {
        }
      }

    }

    public final void addFormatted(String tag, String message, Object... args) {
      // A null message or args array throws here, even when no instance exists yet.
      Intrinsics.checkNotNullParameter(message, "message");
      Intrinsics.checkNotNullParameter(args, "args");
      ChannelsJournal journal = ChannelsJournal._sInstance;
      if (journal != null) {
        try {
          StringCompanionObject formatter = StringCompanionObject.INSTANCE;
          Object[] copy = Arrays.copyOf(args, args.length);
          String formatted = String.format(message, Arrays.copyOf(copy, copy.length));
          Intrinsics.checkNotNullExpressionValue(formatted, "format(...)");
          journal.internalAdd(tag, formatted);
        } catch (UnsatisfiedLinkError e) {
        }
      }

    }

    public final void createLogPath() {
      // setLogPath must run first: while _sLogPath is still null, new File throws
      // NullPointerException.
      File path = new File(ChannelsJournal._sLogPath);
      // A path that already exists, or that mkdirs creates along with its parents, passes
      // silently; a failure is only logged and never thrown.
      if (!path.exists() && !path.mkdirs()) {
        Log.e("MetaTrader", "Journal: Can't create path for journal");
      }

    }

    public final void debugFormatted(String message, Object... args) {
      Intrinsics.checkNotNullParameter(message, "message");
      Intrinsics.checkNotNullParameter(args, "args");
      ChannelsJournal journal = ChannelsJournal._sInstance;
      if (journal != null) {
        try {
          StringCompanionObject formatter = StringCompanionObject.INSTANCE;
          Object[] copy = Arrays.copyOf(args, args.length);
          String formatted = String.format(message, Arrays.copyOf(copy, copy.length));
          Intrinsics.checkNotNullExpressionValue(formatted, "format(...)");
          journal.internalDebug(formatted);
        } catch (UnsatisfiedLinkError e) {
        }
      }

    }

    public final void flush() {
      try {
        ChannelsJournal journal = ChannelsJournal._sInstance;
        if (journal != null) {
          journal.internalFlush();
        }
      } catch (UnsatisfiedLinkError e) {
      }

    }

    public final void setLogBanner(String banner) {
      ChannelsJournal._sBanner = banner;
    }

    // Setting the path creates the journal instance that the other calls write to.
    public final void setLogPath(String path) {
      // Each call builds a new instance and replaces the previous one.
      ChannelsJournal._sLogPath = path;
      ChannelsJournal._sInstance = new ChannelsJournal();
    }

    public final void shutdown() {
      try {
        ChannelsJournal journal = ChannelsJournal._sInstance;
        if (journal != null) {
          journal.internalShutdown();
        }
      } catch (UnsatisfiedLinkError e) {
      }

    }
  }
}
