/*
 * Shows a message's file attachments in a RecyclerView, one row per MessageAttachment with its
 * name, size text and download button. The base adapter diffs rows through areItemsTheSame and
 * areContentsTheSame, and builds them through getItemLayout, onCreateItemHolder and onBindItem.
 * Each holder reads the attachment's file state to pick the button state and the size text. A tap
 * on a complete file goes to the AttachmentCallback from setListener; a tap on any other file goes
 * to ChatManager, with DownloadDispatcher and AttachmentLoader deciding whether a transfer starts.
 */
package net.syronix.channels;

import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Objects;

import unnamed.AttachmentCallback;
import unnamed.AttachmentLoader;
import unnamed.BaseItemAdapter;

public class AttachmentAdapter extends BaseItemAdapter {
    private final ChatManager chatController;
    private final AttachmentLoader fileStore;
    private final DownloadDispatcher downloadDispatcher;
    /**
     * Read when a row is tapped, not when it is bound, so a callback set after binding still gets
     * the clicks. While it is null, taps on complete files and long presses do nothing.
     */
    private AttachmentCallback listener;

    public AttachmentAdapter(ChatManager controller, AttachmentLoader store,
                             DownloadDispatcher dispatcher) {
        chatController = controller;
        fileStore = store;
        downloadDispatcher = dispatcher;
    }

    @Override
    protected boolean areItemsTheSame(Object left, Object right) {
        // Name, size, file state and file must all match, so any change in progress makes the list
        // treat the row as a different item.
        return sameFile((MessageAttachment) left, (MessageAttachment) right);
    }

    @Override
    protected boolean areContentsTheSame(Object left, Object right) {
        return sameId((MessageAttachment) left, (MessageAttachment) right);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_attachment;
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder viewHolder, Object item) {
        bindAttachment((AttachmentViewHolder) viewHolder, (MessageAttachment) item);
    }

    protected boolean sameFile(MessageAttachment left, MessageAttachment right) {
        // A null name on the left never matches, so two nameless attachments are never the same
        // item. Objects.equals lets two null files match.
        boolean sameName = left.getFileName() != null && left.getFileName().equals(right.getFileName());
        return left.getFileSize() == right.getFileSize() && sameName && left.getFileState() == right.getFileState() && Objects.equals(left.getFile(), right.getFile());
    }

    protected boolean sameId(MessageAttachment left, MessageAttachment right) {
        return left.getId() == right.getId();
    }

    protected void bindAttachment(AttachmentViewHolder viewHolder, MessageAttachment attachment) {
        if (attachment != null) {
            viewHolder.bind(attachment);
        }
    }

    @Override
    protected AttachmentViewHolder onCreateItemHolder(View view, int viewType) {
        return new AttachmentViewHolder(view);
    }

    public AttachmentAdapter setListener(AttachmentCallback callback) {
        listener = callback;
        return this;
    }

    public class AttachmentViewHolder extends RecyclerView.ViewHolder {
        private final ChatDownloadButtonNew downloadButton;
        private final TextView nameView;
        private final TextView sizeView;

        public AttachmentViewHolder(View view) {
            super(view);

            downloadButton = view.findViewById(R.id.downloadButton);
            nameView = view.findViewById(R.id.fileName);
            sizeView = view.findViewById(R.id.fileSize);
        }

        /**
         * Errored and pending attachments are skipped. A negative state from the dispatcher starts
         * a new transfer into the loader's local file, and nothing starts when that file is null.
         * Any other state goes to isDialogLoaded with the id.
         */
        private void requestDownload(MessageAttachment attachment) {
            if (attachment == null || attachment.isError() || attachment.isPending()) {
                return;
            }
            if (downloadDispatcher.getFileState(attachment.getId()) < 0) {
                File file = fileStore.getFile(attachment);
                if (file != null) {
                    chatController.attachFile(attachment.getId(), attachment.getFileSize(), file);
                }
            } else {
                chatController.isDialogLoaded(attachment.getId());
            }
        }

        /**
         * canShare was fixed when the row was bound, so a file that completes later takes the
         * callback branch only after the row is bound again.
         */
        private void handleClick(boolean canShare, MessageAttachment attachment, View view) {
            if (canShare) {
                if (listener != null) {
                    listener.onAttachmentClick(attachment);
                }
            } else {
                handleAttachment(attachment);
            }
        }

        /**
         * Returns true only when a listener exists, so the long press is consumed only then.
         */
        private boolean handleLongClick(final MessageAttachment attachment, View view) {
            if (listener != null) {
                listener.onAttachmentLongClick(attachment);
            }
            return listener != null;
        }

        private void handleAttachment(MessageAttachment attachment) {
            if (attachment == null) {
                return;
            }
            // Ids above zero go through the download path; zero or negative ids go straight to
            // isDialogLoaded.
            if (attachment.getId() > 0) {
                requestDownload(attachment);
            } else {
                chatController.isDialogLoaded(attachment.getId());
            }
        }

        private void bindState(MessageAttachment attachment) {
            // Reset first because holders are reused. When the file is not complete and its state
            // is negative, the button stays in this state.
            downloadButton.setState(ChatDownloadButtonNew.DownloadState.notDownloaded());
            int fileState = attachment.getFileState();
            File file = attachment.getFile();
            boolean canShare = fileStore.isComplete(file, attachment.getFileSize());
            if (canShare) {
                downloadButton.setState(ChatDownloadButtonNew.DownloadState.downloaded());
            } else if (fileState >= 0) {
                // The state is used as bytes so far: 512 of a 2048-byte file gives 0.25 times 100,
                // so 25.
                int progress = (int) ((float) fileState / attachment.getFileSize() * 100.0f);
                downloadButton.setState(ChatDownloadButtonNew.DownloadState.inProgress(progress));
            }

            String sizeText = Formatter.formatShortFileSize(itemView.getContext(), attachment.getFileSize());
            // show "downloaded / total" while a transfer is pending or running
            if (attachment.isPending() || fileState >= 0) {
                // A pending attachment with a negative state shows zero bytes in front of the
                // total.
                int progress = Math.max(fileState, 0);
                sizeText = Formatter.formatShortFileSize(itemView.getContext(), progress) + " / " + sizeText;
            }
            sizeView.setText(sizeText);
            itemView.setOnClickListener((view) -> AttachmentViewHolder.this.handleClick(canShare, attachment, view));
            itemView.setOnLongClickListener((view) -> AttachmentViewHolder.this.handleLongClick(attachment, view));
        }

        public void bind(MessageAttachment attachment) {
            nameView.setText(attachment.getFileName());
            bindState(attachment);
        }
    }
}
