/*
 * A dialog fragment that shows a user's name as its title and "@login" as its message. setUser
 * must run before the dialog is shown, because tag() reads the user field and onCreateDialog reads
 * the arguments that setUser writes.
 */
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
        // kept in the arguments too, for the sheet that a recreated window restores
        Bundle args = new Bundle();
        args.putString("name", user.name);
        args.putString("login", user.login);
        setArguments(args);
        return this;
    }

    /**
     * Needs setUser first, since the user field is otherwise null. The tag differs for each user
     * id.
     */
    public String tag() {
        return "user_info_" + user.id;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null login in the arguments shows as "@null", because Java string concatenation turns
        // null into that text.
        return new MaterialAlertDialogBuilder(requireContext())
                .setTitle(requireArguments().getString("name"))
                .setMessage("@" + requireArguments().getString("login"))
                .create();
    }
}
