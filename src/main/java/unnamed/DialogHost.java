package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Shows the app's popups: menus at the bottom of the window, drop-downs under their anchor.
 */
public class DialogHost {

    /** Shows the popup at the bottom of its activity's window; false when it has no activity. */
    public boolean showPopup(PopupWindow popup) {
        Context context = popup.getContentView().getContext();
        Context found = FragmentComponentManager.findActivity(context);
        Activity activity = found instanceof Activity ? (Activity) found : null;
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return true;
    }

    public void showPopup(PopupWindow popup, View anchor, int xOffset, int yOffset) {
        popup.showAsDropDown(anchor, xOffset, yOffset);
    }
}
