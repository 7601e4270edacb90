/*
 * Shows a list dialog with a single entry that forwards the message given to withMessage. The
 * forward helper is fetched from the application's singleton component through the Dependencies
 * entry point only when the entry is tapped.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import net.syronix.mql5channels.R;

/** What to do with a message beyond replying: forward it to another chat. */
public class MessageMenuDialog extends PopupDialog {
    private ChatMessageRow message;

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface Dependencies {
        ChatForwardHelper chatForwardHelper();
    }

    /**
     * Returns this for chaining; set the message before the user taps, since forward reads the
     * field at that moment.
     */
    public MessageMenuDialog withMessage(ChatMessageRow message) {
        this.message = message;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setItems(new String[]{getString(R.string.action_forward)}, (dialog, which) -> forward())
                .create();
    }

    private void forward() {
        // With no message set, tapping the entry only closes the dialog.
        if (message != null) {
            EntryPointAccessors.fromApplication(requireContext(), Dependencies.class)
                    .chatForwardHelper().forwardMessage(message.getMessage());
        }
    }
}
