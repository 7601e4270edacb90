/*
 * Shows the menu items from a start index onward as a list. setMenuItems copies them into a list
 * and tells observers to rebuild. getView fills each row's title text, enabled state and text
 * color from that list, inflating a new row only when no recycled view is passed in.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.syronix.mql5channels.R;

public class MenuItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Resources resources;
    private List stringItems = new ArrayList();

    /**
     * With a null context, inflater and resources both stay null; getView then sets no text color
     * and needs a recycled view to fill, since it has nothing to inflate with.
     */
    public MenuItemAdapter(Context context) {
        if (context != null) {
            this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
            this.resources = context.getResources();
        }
    }

    /**
     * With 5 menu items and dataPosition 2, items 2, 3 and 4 are kept; a start at or past size()
     * leaves the list empty.
     */
    public void setMenuItems(Menu menu, int dataPosition) {
        this.stringItems.clear();
        while (dataPosition < menu.size()) {
            this.stringItems.add(menu.getItem(dataPosition));
            dataPosition++;
        }
        notifyDataSetInvalidated();
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.stringItems.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        // A position outside the list gives null, and getView then leaves the row's title as it
        // was.
        try {
            return this.stringItems.get(position);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return 0L;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItem menuItem = (MenuItem) getItem(position);
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.menu_list_item, (ViewGroup) null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.menuItemTitle);
        if (menuItem != null && title != null) {
            int itemColor = R.color.enabledText;
            if (!menuItem.isEnabled()) {
                itemColor = R.color.disabledText;
            }
            title.setText(menuItem.getTitle());
            title.setEnabled(menuItem.isEnabled());
            if (this.resources != null) {
                title.setTextColor(this.resources.getColor(itemColor));
            }
        }
        return convertView;
    }
}
