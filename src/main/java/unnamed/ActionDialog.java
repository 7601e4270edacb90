package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/** A dialog with an icon, a message and one button. */
public class ActionDialog extends PopupDialog {
    private int iconRes;
    private int colorRes;
    private String message;
    private String buttonText;
    private View.OnClickListener buttonListener;

    public ActionDialog setHeader(int iconRes, int colorRes) {
        this.iconRes = iconRes;
        this.colorRes = colorRes;
        return this;
    }

    public ActionDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ActionDialog setPositiveButton(String text, View.OnClickListener listener) {
        this.buttonText = text;
        this.buttonListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setMessage(message);
        if (iconRes != 0) {
            android.graphics.drawable.Drawable icon = DrawableCompat.wrap(ContextCompat.getDrawable(requireContext(), iconRes).mutate());
            DrawableCompat.setTint(icon, ContextCompat.getColor(requireContext(), colorRes));
            builder.setIcon(icon);
        }
        AlertDialog dialog = builder.setPositiveButton(buttonText, null).create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(buttonListener));
        return dialog;
    }

    /** The button, as the chat properties name it. */
    public ActionDialog setAction(String text, View.OnClickListener listener) {
        return setPositiveButton(text, listener);
    }
}
