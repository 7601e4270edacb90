package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import net.syronix.channels.ChatUser;

/**
 * A user's name and login.
 */
public class UserInfoSheet extends DialogFragment {
    private ChatUser user;

    public UserInfoSheet setUser(ChatUser user) {
        this.user = user;
        return this;
    }

    public String tag() {
        return "user_info_" + user.id;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialAlertDialogBuilder(requireContext())
                .setTitle(user.name)
                .setMessage("@" + user.login)
                .create();
    }
}
