package unnamed;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Shows a screen's chat data again after it changed: the activity rebuilds the options menu, so the
 * screen's toolbar items follow the chat.
 */
public class ChatDialogOpener {
    public void open(Activity activity, Fragment fragment) {
        if (activity != null && fragment.isAdded()) {
            activity.invalidateOptionsMenu();
        }
    }
}
