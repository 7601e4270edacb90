package unnamed;

import android.text.TextWatcher;

/**
 * A TextWatcher that only wants the text after each change, through onLoginInput; implementers
 * hand the three TextWatcher calls to TextWatcherHelper.
 */
public interface TextChangeListener extends TextWatcher {
    void onLoginInput(String text);
}
