package unnamed;

import android.text.Editable;

/**
 * The bodies of TextChangeListener's TextWatcher calls: the text after a change goes to
 * onLoginInput, the other two calls do nothing.
 */
public final class TextWatcherHelper {
    private TextWatcherHelper() {
    }

    public static void notifyAfter(TextChangeListener listener, Editable s) {
        listener.onLoginInput(String.valueOf(s));
    }

    public static void notifyBefore(TextChangeListener listener, CharSequence s, int start, int count, int after) {
    }

    public static void notifyChanged(TextChangeListener listener, CharSequence s, int start, int before, int count) {
    }
}
