/*
 * Keeps a header view, inflated once and filled through chained setters, and shows it as a
 * PopupWindow pinned at the top-start corner of the root view. The window is created on the first
 * show, with the root's width at that moment. setState switches between showing and dismissing it.
 * The menu resource is only stored and returned.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.syronix.mql5channels.R;

/**
 * A chat's header as a popup over the top of the screen, for the wide layout: back, avatar, title
 * with its icon, subtitle, and the chat's info. The menu resource names the header's actions.
 */
public class ChatPopupMenu {
    public enum Visibility {
        VISIBLE,
        HIDDEN
    }

    private final Activity activity;
    private final View root;
    private final int menuRes;
    private final View header;
    private PopupWindow popup;

    public ChatPopupMenu(Activity activity, Context context, View root, int menuRes) {
        this.activity = activity;
        this.root = root;
        this.menuRes = menuRes;
        // Inflated with no parent, so the size comes from the PopupWindow it is later placed in.
        header = LayoutInflater.from(context).inflate(R.layout.chat_popup_header, null);
    }

    public int getMenuRes() {
        return menuRes;
    }

    public ChatPopupMenu setAvatar(Drawable avatar) {
        ((ImageView) header.findViewById(R.id.header_avatar)).setImageDrawable(avatar);
        return this;
    }

    public ChatPopupMenu setTitle(String title) {
        ((TextView) header.findViewById(R.id.header_title)).setText(title);
        return this;
    }

    public ChatPopupMenu setTitleIcon(Integer iconRes) {
        TextStyler.setDrawable(header.findViewById(R.id.header_title), iconRes);
        return this;
    }

    public ChatPopupMenu setSubtitle(String subtitle) {
        ((TextView) header.findViewById(R.id.header_subtitle)).setText(subtitle);
        return this;
    }

    public ChatPopupMenu setOnBackClick(Runnable action) {
        header.findViewById(R.id.header_back).setOnClickListener(v -> action.run());
        return this;
    }

    public ChatPopupMenu setOnInfoClick(Runnable action) {
        header.findViewById(R.id.header_info).setOnClickListener(v -> action.run());
        return this;
    }

    public void show() {
        if (popup == null) {
            // The width is read once, at the first show; later shows reuse this window, so a root
            // that was 0 wide then, or has since resized, keeps the old width.
            popup = new PopupWindow(header, root.getWidth(), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // While the activity is finishing, the window is not shown, though it may already have
        // been created above.
        if (!activity.isFinishing()) {
            popup.showAtLocation(root, Gravity.TOP | Gravity.START, 0, 0);
        }
    }

    /**
     * HIDDEN before any show does nothing, since no window exists yet; VISIBLE always goes through
     * show, which creates the window when needed.
     */
    public void setState(Visibility state) {
        if (state == Visibility.HIDDEN && popup != null) {
            popup.dismiss();
        } else if (state == Visibility.VISIBLE) {
            show();
        }
    }
}
