/*
 * A popup of text rows, one for each ListItem. setItems rebuilds the rows from a layout and
 * colours them. A click closes the popup and then passes the item to the current listener.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.syronix.mql5channels.R;

/**
 * A popup menu of ListItems; a click closes it and goes to the listener.
 */
public class ItemPopup extends PopupWindow {
    private final LinearLayout list;
    private ItemClickListener listener;

    public ItemPopup(Activity activity) {
        super(activity);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // When focusable, the popup takes key events such as back while it is shown.
        setFocusable(true);
    }

    public ItemPopup setItems(List<ListItem> items) {
        // Rows from an earlier call are removed, so each call replaces the menu.
        list.removeAllViews();
        for (ListItem item : items) {
            TextView row = (TextView) LayoutInflater.from(list.getContext()).inflate(R.layout.item_popup_row, list, false);
            row.setText(item.getTitleRes());
            // A colour resource of 0 keeps the colour the row layout defines.
            if (item.getColorRes() != 0) {
                row.setTextColor(list.getContext().getColor(item.getColorRes()));
            }
            row.setOnClickListener(view -> {
                dismiss();
                // The listener is read at click time, so setItemClickListener can come before or
                // after setItems.
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
            list.addView(row);
        }
        return this;
    }

    public ItemPopup setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
        return this;
    }
}
