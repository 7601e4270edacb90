package unnamed;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * A message with an icon in its header colour and one action button.
 */
public class ActionDialog extends DialogFragment {
    private int iconRes;
    private int colorRes;
    private String message;
    private String action;
    private View.OnClickListener listener;

    public ActionDialog setHeader(int iconRes, int colorRes) {
        this.iconRes = iconRes;
        this.colorRes = colorRes;
        return this;
    }

    public ActionDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ActionDialog setAction(String action, View.OnClickListener listener) {
        this.action = action;
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Drawable icon = requireContext().getDrawable(iconRes).mutate();
        icon.setTint(requireContext().getColor(colorRes));
        return new MaterialAlertDialogBuilder(requireContext())
                .setIcon(icon)
                .setMessage(message)
                .setPositiveButton(action, (dialog, which) -> {
                    if (listener != null) {
                        listener.onClick(null);
                    }
                })
                .create();
    }
}
