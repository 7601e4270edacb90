/*
 * Shows ActionItem entries as menu rows built from one layout, each with an icon and a title whose
 * drawable, text, tint and color come from resource ids. Two items are the same entry when their
 * icon and title resources match, and they have the same content when their content ids match.
 * Each bind sets a row click handler that passes the bound item to the listener, if one is set.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import net.syronix.mql5channels.R;

public class ItemAdapter extends BaseItemAdapter {

    /**
     * May stay null, and clicks are then dropped.
     */
    private ItemClickListener listener;

    private void dispatchClick(ActionItem item, View view) {
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    @Override
    protected boolean areItemsTheSame(Object oldItem, Object newItem) {
        return isSameItem((ActionItem) oldItem, (ActionItem) newItem);
    }

    @Override
    protected boolean areContentsTheSame(Object oldItem, Object newItem) {
        return isSameContent((ActionItem) oldItem, (ActionItem) newItem);
    }

    @Override
    protected int getItemLayout(int viewType) {
        // Every view type uses the same row layout.
        return R.layout.layout_menu_item;
    }

    @Override
    protected void onBindItem(@NonNull RecyclerView.ViewHolder holder, Object item) {
        // Both casts require a holder made by onCreateItemHolder and an ActionItem entry, or a
        // ClassCastException follows.
        populateViewHolder((ItemViewHolder) holder, (ActionItem) item);
    }

    protected boolean isSameItem(ActionItem oldItem, ActionItem newItem) {
        return oldItem.getIconRes() == newItem.getIconRes() && oldItem.getTitleRes() == newItem.getTitleRes();
    }

    protected boolean isSameContent(ActionItem oldItem, ActionItem newItem) {
        return oldItem.getContentId() == newItem.getContentId();
    }

    protected void populateViewHolder(ItemViewHolder holder, ActionItem item) {

        holder.setIconResource(item.getIconRes());
        holder.setTitle(item.getTitleRes());
        holder.setTitleColor(item.getTitleColor());
        holder.setIconTint(item.getIconTint());

        // Set on every bind, so a recycled row replaces its old handler and reports the item it
        // now shows.
        holder.itemView.setOnClickListener(view -> dispatchClick(item, view));
    }

    @Override
    protected ItemViewHolder onCreateItemHolder(View view, int viewType) {
        return new ItemViewHolder(view);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iconView;
        private final TextView titleView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.ic_right);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }

        public void setIconResource(int resourceId) {

            Resources resources = iconView.getResources();
            Drawable drawable = ResourcesCompat.getDrawable(resources, resourceId, null);
            iconView.setImageDrawable(drawable);
        }

        /**
         * colorId is a color resource id, not a color value; it is resolved first and then applied
         * as a color filter.
         */
        public void setIconTint(int colorId) {
            Resources resources = iconView.getResources();
            int color = resources.getColor(colorId);
            iconView.setColorFilter(color);
        }

        public void setTitleColor(int colorId) {
            Resources resources = iconView.getResources();
            titleView.setTextColor(resources.getColor(colorId));
        }

        public void setTitle(int resourceId) {
            titleView.setText(resourceId);
        }
    }
}
