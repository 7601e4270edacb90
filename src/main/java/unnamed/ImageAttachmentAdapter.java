/*
 * Shows a message's image attachments as a list of 160dp square, center-cropped ImageViews.
 * setItems swaps in the list and redraws every row. When a row is bound, it takes an image already
 * held by the AppSettings images store first, then the attachment's own full image; with neither,
 * it asks that store to load one and leaves the row blank. Taps and long presses go to the
 * AttachmentCallback.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.syronix.channels.ChatManager;
import net.syronix.channels.MessageAttachment;

/**
 * The image attachments of a message row: each shows its full image once loaded, else its
 * miniature; a tap opens it and a long press asks for the message's actions.
 */
public class ImageAttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final AttachmentCallback listener;
    private final AppSettings images;
    private final ChatManager chatManager;
    /**
     * The list starts empty, so getItemCount is 0 until setItems is called.
     */
    private List<MessageAttachment> items = new ArrayList<>();

    public ImageAttachmentAdapter(AttachmentCallback listener, AppSettings images, ChatManager chatManager) {
        this.listener = listener;
        this.images = images;
        this.chatManager = chatManager;
    }

    /**
     * The given list is used as is, not copied, and every row is rebound whatever changed.
     */
    public void setItems(List<MessageAttachment> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        int size = (int) ScreenUtils.dpToPx(160);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the
        // ImageView is the whole row.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageAttachment attachment = items.get(position);
        ImageView view = (ImageView) holder.itemView;
        if (images.getBitmap(attachment.getId()) != null) {
            view.setImageBitmap(images.getBitmap(attachment.getId()));
        } else if (attachment.getFullImage() != null) {
            view.setImageBitmap(attachment.getFullImage());
        } else {
            // The image is cleared so that a recycled row does not keep showing the previous
            // attachment's picture while this one loads.
            images.load(attachment);
            view.setImageDrawable(null);
        }
        // Both listeners are set again on every bind because views are recycled, so each one must
        // capture this row's attachment.
        view.setOnClickListener(v -> listener.onItemClick(attachment));
        view.setOnLongClickListener(v -> {
            listener.onItemLongClick(attachment);
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
