package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.syronix.channels.ChatManager;
import net.syronix.channels.ViewHolderBase;
import net.syronix.mql5channels.R;

/**
 * A quoted message: the reply bar over the input field, and the quote inside a reply's row. It
 * shows the quoted author and text; the bar's close button drops the reply.
 */
public class AttachmentPreview extends ViewHolderBase {
    private final ChatManager chatManager;
    private Runnable dismissListener;

    public AttachmentPreview(Context context, View root, ChatManager chatManager) {
        super(context, root);
        this.chatManager = chatManager;
        View close = findView(R.id.reply_close);
        if (close != null) {
            close.setOnClickListener(v -> {
                if (dismissListener != null) {
                    dismissListener.run();
                }
            });
        }
    }

    @Override
    protected int getViewId() {
        return R.id.reply_preview;
    }

    public AttachmentPreview init() {
        return this;
    }

    public View getView() {
        return contentView;
    }

    public AttachmentPreview setDismissListener(Runnable listener) {
        dismissListener = listener;
        return this;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        contentView.setOnClickListener(listener);
    }

    /** Shows the message, or hides the bar for none. */
    public void setMessage(ChatMessageRow message) {
        if (message == null) {
            hide();
        } else {
            bind(message);
            show();
        }
    }

    public void bind(ChatMessageRow message) {
        String author = message.isTextOnly() ? chatManager.getUserName(message.getAuthorId()) : message.getText();
        ((TextView) findView(R.id.reply_author)).setText(author);
        ((TextView) findView(R.id.reply_text)).setText(message.getTextStyle());
    }
}
