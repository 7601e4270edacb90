package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

/**
 * A sheet with an icon in a colour, a title and one button.
 */
public class ActionSheet extends DialogFragment {
    private int iconRes;
    private int colorRes;
    private String title;
    private String buttonText;
    private View.OnClickListener buttonListener;

    public ActionSheet setIconAndTheme(int iconRes, int colorRes) {
        this.iconRes = iconRes;
        this.colorRes = colorRes;
        return this;
    }

    public ActionSheet setTitle(String title) {
        this.title = title;
        return this;
    }

    public ActionSheet setButton(String text, View.OnClickListener listener) {
        this.buttonText = text;
        this.buttonListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Drawable icon = ContextCompat.getDrawable(requireContext(), iconRes).mutate();
        icon.setTint(ContextCompat.getColor(requireContext(), colorRes));
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setIcon(icon)
                .setTitle(title)
                .setPositiveButton(buttonText, null)
                .create();
        dialog.setOnShowListener(shown -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(buttonListener));
        return dialog;
    }
}
