package unnamed;

import androidx.fragment.app.DialogFragment;

/** A dialog shown over a screen; its tag is its class name. */
public abstract class PopupDialog extends DialogFragment {
    public String defaultTag() {
        return getClass().getName();
    }
}
