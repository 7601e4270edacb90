package net.syronix.channels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The unread badge of a chat list row: the number of unread messages, grey when the chat is
 * muted.
 */
public class ChatDialogStateView extends AppCompatTextView {

    public ChatDialogStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(ChatDialog dialog, long currentUserId, boolean visible) {
        if (dialog == null) {
            setVisibility(View.GONE);
            return;
        }
        setBackgroundResource(dialog.isMuted() ? R.color.list_badge_muted : R.color.badge_background);
        bindUnreadCount(dialog.unreadCount, visible);
    }

    public void bindUnreadCount(int count, boolean visible) {
        setText(String.valueOf(count));
        setVisibility(visible && count > 0 ? View.VISIBLE : View.GONE);
    }
}
