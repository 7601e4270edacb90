package unnamed;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Abstract base with only a no-argument constructor passing to BottomSheetDialogFragment.
 */
public abstract class ChatBaseSheet extends BottomSheetDialogFragment {

    public ChatBaseSheet() {
        super();
    }
}
