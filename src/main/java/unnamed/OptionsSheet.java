/*
 * A dialog that lists four account options, where tapping one runs the Runnable set for it. The
 * chained setters fill slots of a single array before the dialog is shown, and setStyles picks the
 * theme used by both the fragment style and the AlertDialog builder.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import net.syronix.mql5channels.R;

/**
 * The account's options: profile, settings, logout and deleting the account.
 */
public class OptionsSheet extends DialogFragment {
    /**
     * Row i of the list runs slot i: 0 profile, 1 settings, 2 logout, 3 delete. This order must
     * match the titles array built in onCreateDialog.
     */
    private final Runnable[] actions = new Runnable[4];
    private int theme;

    public OptionsSheet setProfileAction(Runnable action) {
        actions[0] = action;
        return this;
    }

    public OptionsSheet setSettingsAction(Runnable action) {
        actions[1] = action;
        return this;
    }

    public OptionsSheet setLogoutAction(Runnable action) {
        actions[2] = action;
        return this;
    }

    public OptionsSheet setDeleteAction(Runnable action) {
        actions[3] = action;
        return this;
    }

    public void setStyles(int style, int theme) {
        this.theme = theme;
        setStyle(DialogFragment.STYLE_NORMAL, theme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] titles = {getString(R.string.profile), getString(R.string.settings), getString(R.string.logout),
                getString(R.string.user_menu_delete_account)};
        return new AlertDialog.Builder(requireContext(), theme)
                .setItems(titles, (dialog, which) -> {
                    // An option whose action was never set does nothing when tapped.
                    if (actions[which] != null) {
                        actions[which].run();
                    }
                })
                .create();
    }
}
