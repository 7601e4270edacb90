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
    private final AttachmentCallback listener;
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

    public void setItems(List<MessageAttachment> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageAttachment attachment = items.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(attachment.getFileName() + " (" + attachment.getFileSize() + ")");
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
