/*
 * Callback that receives a ChatCropDialog through onCropDialog.
 */
package unnamed;

import net.syronix.channels.ChatCropDialog;

public interface CropDialogListener {

    void onCropDialog(ChatCropDialog dialog);

}
