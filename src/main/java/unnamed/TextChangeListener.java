package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that only wants the text after each change, through onLoginInput; the three
 * TextWatcher calls go to TextWatcherHelper, which implementers may also call themselves.
 */
public interface TextChangeListener extends TextWatcher {
    void onLoginInput(String text);

    @Override
    default void afterTextChanged(Editable s) {
        TextWatcherHelper.notifyAfter(this, s);
    }

    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {
        TextWatcherHelper.notifyBefore(this, s, start, count, after);
    }

    @Override
    default void onTextChanged(CharSequence s, int start, int before, int count) {
        TextWatcherHelper.notifyChanged(this, s, start, before, count);
    }
}
