package unnamed;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Brings the activity's chrome up to date with the fragment's state: its menu is built again, so
 * the toolbar shows the items that fit the screen's mode now.
 */
public class ChatDialogOpener {
    public void open(Activity activity, Fragment fragment) {
        if (activity != null && fragment.isAdded()) {
            activity.invalidateOptionsMenu();
        }
    }
}
