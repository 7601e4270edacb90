/*
 * Shows chat attachments in a RecyclerView list, each row with an icon loaded from the
 * attachment's path, an optional title and an action button. The base adapter's hooks are filled
 * in here: rows match by path, contents by type, every row uses one layout, and binding casts the
 * generic item and holder before filling the views. A tap on a row's action button passes that
 * row's attachment to the listener given to setListener.
 */
package unnamed;

import net.syronix.mql5channels.R;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ChatAttachmentListAdapter extends BaseItemAdapter {
    /**
     * Set through setListener and used in notifyItemSelected without a null check, so it must be
     * set before any action button is tapped.
     */
    private MessageListener listener;

    @Override
    protected boolean areItemsTheSame(Object item1, Object item2) {
        ChatAttachment attachment1 = (ChatAttachment) item1;
        ChatAttachment attachment2 = (ChatAttachment) item2;
        // Identity is the attachment path, with two null paths counting as the same item.
        return sameId(attachment1, attachment2);
    }

    @Override
    protected boolean areContentsTheSame(Object item1, Object item2) {
        ChatAttachment attachment1 = (ChatAttachment) item1;
        ChatAttachment attachment2 = (ChatAttachment) item2;
        // Only the attachment type is compared here; title and path are not looked at.
        return sameType(attachment1, attachment2);
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.attachment_item;
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, Object item) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        ChatAttachment attachment = (ChatAttachment) item;
        bindItem(itemHolder, attachment);
    }

    /**
     * Null-aware path equality: both null gives true, a non-null first path uses equals, and a
     * null first path against a non-null second fails at the last return.
     */
    protected boolean sameId(ChatAttachment attachment1, ChatAttachment attachment2) {
        if (attachment1.getPath() == null && attachment2.getPath() == null) {
            return true;
        } else if (attachment1.getPath() != null) {
            return attachment1.getPath().equals(attachment2.getPath());
        }
        return attachment2.getPath() != null
                && attachment2.getPath().equals(attachment1.getPath());
    }

    protected boolean sameType(ChatAttachment attachment1, ChatAttachment attachment2) {
        return attachment1.getType() == attachment2.getType();
    }

    protected void bindItem(ItemViewHolder holder, ChatAttachment attachment) {
        // The icon is loaded during each bind, with a new loader every time, on whatever thread
        // calls bindItem.
        BitmapLoader converter = new BitmapLoader();
        Bitmap icon = converter.load(attachment.getPath(), holder.itemView.getContext());
        // A null bitmap clears the icon view.
        if (icon != null) {
            holder.setIcon(icon);
        } else {
            holder.setIcon(null);
        }
        holder.setTitle(attachment.getTitle());
        ChatAttachmentListAdapter adapter = this;
        // The click listener captures this bind's attachment and replaces the one set when the
        // holder showed an earlier item.
        holder.setActionClickListener(view -> adapter.notifyItemSelected(attachment, view));
    }

    private void notifyItemSelected(ChatAttachment attachment, View view) {
        listener.onEvent(attachment);
    }

    @Override
    protected ItemViewHolder onCreateItemHolder(View view, int type) {
        return new ItemViewHolder(view);
    }

    public ChatAttachmentListAdapter setListener(MessageListener<ChatAttachment> listener) {
        this.listener = listener;
        return this;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final ImageButton actionButton;
        private final TextView titleView;

        public ItemViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.attachment_icon);
            actionButton = view.findViewById(R.id.attachment_action);
            titleView = view.findViewById(R.id.attachment_title);
        }

        public void setTitle(String string) {
            // A null title hides the view, so rows without a title take no space.
            titleView.setVisibility(string == null ? View.GONE : View.VISIBLE);
            titleView.setText(string);
        }

        public void setActionClickListener(View.OnClickListener listener) {
            actionButton.setOnClickListener(listener);
        }

        public void setIcon(Bitmap icon) {
            iconView.setImageBitmap(icon);
        }
    }
}
