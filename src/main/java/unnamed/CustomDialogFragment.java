package unnamed;

import android.app.Dialog;
import android.os.Bundle;

public class CustomDialogFragment extends androidx.fragment.app.f {
    @Override
    public Dialog a2(Bundle bundle) {
        return new ThemedDialog(A(), Z1());
    }

    @Override
    public void h2(Dialog dialog, int i) {
        if (dialog instanceof ThemedDialog) {
            ThemedDialog themedDialog = (ThemedDialog) dialog;
            // Values 1 and 2 only request feature 1. Value 3 first adds window flags 24. Any other
            // value leaves a ThemedDialog untouched.
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        return;
                    }
                    dialog.getWindow().addFlags(24);
                }
                themedDialog.requestFeature(1);
                return;
            }
            themedDialog.requestFeature(1);
            return;
        }
        // Only dialogs that are not ThemedDialog reach the superclass handling.
        super.h2(dialog, i);
    }
}
