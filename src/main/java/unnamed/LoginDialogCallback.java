/*
 * Callback receiving a ChatLoginDialog instance.
 */
package unnamed;

import net.syronix.channels.ChatLoginDialog;

public interface LoginDialogCallback {
    void onLoginDialog(ChatLoginDialog dialog);
}
