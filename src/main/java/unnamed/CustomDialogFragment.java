package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

public class CustomDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        return new AppCompatDialog(getContext(), getTheme());
    }

    @Override
    public void setupDialog(Dialog dialog, int i) {
        if (dialog instanceof AppCompatDialog) {
            AppCompatDialog themedDialog = (AppCompatDialog) dialog;
            // Values 1 and 2 only request feature 1. Value 3 first adds window flags 24. Any other
            // value leaves an AppCompatDialog untouched.
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        return;
                    }
                    dialog.getWindow().addFlags(24);
                }
                themedDialog.supportRequestWindowFeature(1);
                return;
            }
            themedDialog.supportRequestWindowFeature(1);
            return;
        }
        // Only dialogs that are not AppCompatDialog reach the superclass handling.
        super.setupDialog(dialog, i);
    }
}
