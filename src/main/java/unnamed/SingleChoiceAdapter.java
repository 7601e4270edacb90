/*
 * List adapter showing titled radio rows with one selected position. Binding checks the row whose
 * layout position equals selectedIndex. A click moves the selection to the clicked item and then
 * notifies the optional listener. Item identity comes from ids, while content equality and the
 * selection lookup come from titles.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.syronix.mql5channels.R;

public class SingleChoiceAdapter extends BaseItemAdapter {
    private ItemClickListener listener;
    /**
     * Starts at 0, so the first row is shown checked until setSelectedItem is called.
     */
    private int selectedIndex;

    static class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioView;
        TextView titleView;

        public ViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.radioView = (RadioButton) view.findViewById(R.id.radio);
        }

        /**
         * Unboxes its argument, so a null Boolean throws.
         */
        public void setChecked(Boolean bool) {
            this.radioView.setChecked(bool.booleanValue());
        }

        public void setTitle(String str) {
            this.titleView.setText(str);
        }
    }

    private void onItemClick(ViewHolder viewHolder, ChoiceItem item, View view) {
        // Selection is looked up through getItem(viewHolder.getLayoutPosition()), while the listener
        // receives the item captured when the row was bound.
        setSelectedItem((ChoiceItem) getItem(viewHolder.getLayoutPosition()));
        ItemClickListener itemClickListener = this.listener;
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item);
        }
    }

    @Override
    protected boolean areContentsTheSame(Object obj, Object obj2) {
        return sameText((ChoiceItem) obj, (ChoiceItem) obj2);
    }

    @Override
    protected boolean areItemsTheSame(Object obj, Object obj2) {
        return sameId((ChoiceItem) obj, (ChoiceItem) obj2);
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, Object obj) {
        bindItem((ViewHolder) holder, (ChoiceItem) obj);
    }

    protected void bindItem(ViewHolder viewHolder, ChoiceItem item) {
        viewHolder.setTitle(item.getTitle());
        // Uses the holder's layout position at bind time, which can differ from the adapter
        // position while a layout change is pending.
        viewHolder.setChecked(Boolean.valueOf(this.selectedIndex == viewHolder.getLayoutPosition()));
        viewHolder.itemView.setOnClickListener(view -> onItemClick(viewHolder, item, view));
    }

    @Override
    protected int getItemLayout(int i) {
        return R.layout.choice_item;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    @Override
    protected ViewHolder onCreateItemHolder(View view, int i) {
        return new ViewHolder(view);
    }

    protected boolean sameId(ChoiceItem item, ChoiceItem other) {
        // Null items never count as the same, not even two nulls.
        return (item == null || other == null || item.getId() != other.getId()) ? false : true;
    }

    protected boolean sameText(ChoiceItem item, ChoiceItem other) {
        return (item == null || other == null || !TextUtils.equals(item.getTitle(), other.getTitle())) ? false : true;
    }

    public void setListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    public void setSelectedItem(ChoiceItem item) {
        // The old row is refreshed before the index changes and the new row after, so both radio
        // buttons redraw.
        notifyItemChanged(this.selectedIndex);
        int i = 0;
        while (true) {
            if (i < getItemCount()) {
                // Picks the first item with the same title; with titles A, B, B, choosing the
                // second B selects index 1. If nothing matches, selectedIndex stays put and the
                // same row is refreshed twice.
                if (sameText((ChoiceItem) getItem(i), item)) {
                    this.selectedIndex = i;
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        notifyItemChanged(this.selectedIndex);
    }
}
