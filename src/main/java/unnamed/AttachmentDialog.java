package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import java.util.function.IntConsumer;

import net.syronix.mql5channels.R;

/**
 * What to attach: a photo taken now, an image, or any file. The choice is handed on as the
 * string resource of its title.
 */
public class AttachmentDialog extends PopupDialog {
    private static final int[] CHOICES = {R.string.ATTACH_IMAGE_OPTION, R.string.ATTACH_FILE_OPTION, R.string.attach_any_file};
    private IntConsumer onChoice;

    public AttachmentDialog setOnChoice(IntConsumer onChoice) {
        this.onChoice = onChoice;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] titles = new String[CHOICES.length];
        for (int i = 0; i < CHOICES.length; i++) {
            titles[i] = getString(CHOICES[i]);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.attach_title)
                .setItems(titles, (dialog, which) -> {
                    if (onChoice != null) {
                        onChoice.accept(CHOICES[which]);
                    }
                })
                .create();
    }
}
