/*
 * A RecyclerView that keeps one ChatItemAnimator and attaches it only while the list is idle. The
 * animator is detached during drags and flings, so item changes made then apply without animation.
 * isScrollIdle gives callers the same idle check.
 */
package net.syronix.channels.paging;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.ChatItemAnimator;

public class ChatMessagesRecyclerView extends RecyclerView {

	private final ChatItemAnimator animator = new ChatItemAnimator();

	public ChatMessagesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    /**
     * Static accessor the scroll listener uses to reach the private animator.
     */
    static ChatItemAnimator getAnimator(ChatMessagesRecyclerView ref) {
		return ref.animator;
	}

	public ChatMessagesRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupListeners();
    }

    private void setupListeners() {
		setItemAnimator(animator);
		// Item animations run only while the list is idle
		addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView v, int newState) {
				// The same animator instance is reattached on every return to idle rather than a
				// new one being made.
				setItemAnimator(newState == RecyclerView.SCROLL_STATE_IDLE ? getAnimator(ChatMessagesRecyclerView.this) : null);
			}
		});
    }

    public boolean isScrollIdle() {
        return getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }
}
