/*
 * Drives a RecyclerView list of ListItem rows through the hooks of BaseItemAdapter: every row
 * inflates one layout, rows count as the same item when their title resources match and as
 * unchanged when equals holds. Binding hands each row and the current click listener to
 * ItemViewHolder, which sets the title text and color, shows or hides the icon and wires the row
 * click to that listener.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.syronix.mql5channels.R;

/**
 * Adapter for a list of items with a title, a text color and an optional icon
 */

public class ItemListAdapter extends BaseItemAdapter {
    private static final int layoutRes = R.layout.list_item;
    private AttachmentCallback clickListener;

    @Override
    protected boolean areItemsTheSame(Object itemFirst, Object itemSecond) {
        // Identity rests only on the title resource, so two distinct items with the same title
        // resource count as one item when the list is compared.
        return isSameId((ListItem) itemFirst, (ListItem) itemSecond);
    }

    @Override
    protected boolean areContentsTheSame(Object itemFirst, Object itemSecond) {
        return isSameContent((ListItem) itemFirst, (ListItem) itemSecond);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return layoutRes;
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, Object itemData) {
        ListItem item = (ListItem) itemData;
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        bindItem(itemHolder, item);
    }

    @Override
    protected ItemViewHolder onCreateItemHolder(View view, int viewType) {
        return new ItemViewHolder(view);
    }

    /**
     * Set item click listener
     */
    public ItemListAdapter setClickListener(AttachmentCallback clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    protected boolean isSameId(ListItem itemFirst, ListItem itemSecond) {
        // Title resources are compared as int values, so equal ids mean the same row.
        return itemFirst.getTitleRes() == itemSecond.getTitleRes();
    }

    protected boolean isSameContent(ListItem itemFirst, ListItem itemSecond) {
        return itemFirst.equals(itemSecond);
    }

    protected void bindItem(ItemViewHolder holder, ListItem item) {
        // The listener is read at bind time, so a listener set later reaches only rows bound after
        // the change.
        holder.bind(item, clickListener);
    }

    /**
     * ViewHolder class instance represents list item view
     */

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final ImageView iconView;

        public ItemViewHolder(View view) {
            super(view);
            // Views are looked up once per holder and reused on every later bind of a recycled
            // row.
            titleView = view.findViewById(R.id.title);
            iconView = view.findViewById(R.id.icon);
        }

        /**
         * Bind data model with UI
         */
        public void bind(ListItem item, AttachmentCallback listener) {
            titleView.setText(item.getTitleRes());
            titleView.setTextColor(ColorResolver.resolve(itemView.getContext(), item.getColorRes()));

            if (item.getIconRes() != null) {
                // Visibility is set on both branches because recycled holders may still show the
                // icon of an earlier item.
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(item.getIconRes());
            } else {
                iconView.setVisibility(View.GONE);
            }

            // Set item click handler
            itemView.setOnClickListener(view -> {
                // The listener is captured when the row is bound; with a null listener a click
                // does nothing.
                if (listener != null) listener.onItemClick(item);
            });
        }

    }

}
