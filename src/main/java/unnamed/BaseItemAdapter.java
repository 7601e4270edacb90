package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items: a new list is compared with the shown one, so only
 * the changed rows are bound again. Subclasses give the row layout, the holder and the binding.
 */
public abstract class BaseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List items = new ArrayList();

    protected abstract int getItemLayout(int viewType);

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(View view, int viewType);

    protected abstract void onBindItem(RecyclerView.ViewHolder holder, Object item);

    /** Binds only what the payloads name; false when a full bind is needed. */
    protected boolean onBindItemPayloads(RecyclerView.ViewHolder holder, Object item, @NonNull List payloads) {
        return false;
    }

    protected abstract boolean areItemsTheSame(Object oldItem, Object newItem);

    protected abstract boolean areContentsTheSame(Object oldItem, Object newItem);

    public void submitList(List list) {
        final List oldItems = items;
        final List newItems = list == null ? new ArrayList() : new ArrayList(list);
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return BaseItemAdapter.this.areItemsTheSame(oldItems.get(oldPosition), newItems.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return BaseItemAdapter.this.areContentsTheSame(oldItems.get(oldPosition), newItems.get(newPosition));
            }
        });
        items = newItems;
        diff.dispatchUpdatesTo(this);
    }

    public void setItems(List list) {
        submitList(list);
    }

    public List getItems() {
        return items;
    }

    /** Null for a position outside the list. */
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(viewType), parent, false);
        return onCreateItemHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindItem(holder, getItem(position));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!onBindItemPayloads(holder, getItem(position), payloads)) {
            onBindItem(holder, getItem(position));
        }
    }
}
