/*
 * A RecyclerView adapter that shows each attachment of a message as a text row with its name and
 * size, and routes taps to an AttachmentCallback. The constructor picks one of two modes: with a
 * presenter, each row also carries a preview bitmap and taps go to the tap and preview handlers;
 * without one, taps go to the item click handlers. setItems replaces the whole list at once.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.syronix.channels.ChatManager;
import net.syronix.channels.DownloadDispatcher;
import net.syronix.channels.MessageAttachment;

/**
 * The file attachments of a message row, by name and size: a tap opens the file, a long press
 * asks for the message's actions.
 */
public class FileAttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final AttachmentHelper permissions;
    private final AttachmentLoader files;
    /**
     * Not final, because setListener can replace it; the image constructor leaves it null, so a
     * listener must be set before any row is tapped.
     */
    private AttachmentCallback listener;
    private AttachmentPresenter presenter;
    private final ChatManager chatManager;
    private final DownloadDispatcher downloads;
    private List<MessageAttachment> items = new ArrayList<>();

    public FileAttachmentAdapter(AttachmentHelper permissions, AttachmentLoader files, AttachmentCallback listener,
                                 ChatManager chatManager, DownloadDispatcher downloads) {
        this.permissions = permissions;
        this.files = files;
        this.listener = listener;
        this.chatManager = chatManager;
        this.downloads = downloads;
    }

    /** The image attachments of a message row: each shows its picture; a tap opens it. */
    public FileAttachmentAdapter(ChatManager chatManager, AttachmentPresenter presenter, AppSettings images) {
        // Only the chat manager carries over; the presenter assigned next is what puts the rows
        // into preview mode.
        this(null, null, null, chatManager, null);
        this.presenter = presenter;
    }

    public FileAttachmentAdapter setListener(AttachmentCallback listener) {
        this.listener = listener;
        return this;
    }

    public List<MessageAttachment> getItems() {
        return items;
    }

    public void setItems(List<MessageAttachment> items) {
        // The list is kept by reference, not copied, and notifyDataSetChanged redraws every row
        // because no diff is computed.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; it adds
        // nothing.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageAttachment attachment = items.get(position);
        TextView view = (TextView) holder.itemView;
        // A file named report.pdf whose size is 2048 shows as "report.pdf (2048)", with the size
        // exactly as the attachment reports it.
        view.setText(attachment.getFileName() + " (" + attachment.getFileSize() + ")");
        if (presenter != null) {
            android.graphics.Bitmap picture = presenter.getPreview(attachment);
            // The preview sits above the text; a null bitmap clears any drawable that a recycled
            // row showed before.
            view.setCompoundDrawablesWithIntrinsicBounds(null,
                    picture == null ? null : new android.graphics.drawable.BitmapDrawable(view.getResources(), picture), null, null);
            view.setOnClickListener(v -> listener.onAttachmentTap(attachment));
            view.setOnLongClickListener(v -> {
                listener.onAttachmentPreview(attachment);
                return true;
            });
            // Returning here keeps the file-mode listeners below from overwriting the preview-mode
            // ones.
            return;
        }
        // Listeners are set again on every bind, so a recycled row always reports the attachment
        // it currently shows.
        view.setOnClickListener(v -> listener.onItemClick(attachment));
        view.setOnLongClickListener(v -> {
            listener.onItemLongClick(attachment);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
