/*
 * A ViewDragHelper moves the second child horizontally between 0 and minus the first child's
 * width, from touches passed to it by onInterceptTouchEvent and onTouchEvent. A release, or a call
 * to open or close, settles the row at one end, frame by frame through computeScroll. The open
 * flag records the end the row rests at or is heading to, and onLayout reapplies that offset so a
 * relayout never moves the row. Each state change goes to the listener as one of the numbered
 * states.
 */
package net.syronix.channels.helpers.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

/**
 * A list row that is swiped to the left to show the buttons behind it: the first child holds the
 * buttons (at the right edge), the second is the row itself. Drag states: 0 closed, 1 closing,
 * 2 open, 3 opening, 4 dragging.
 */
public class SwipeRevealLayout extends FrameLayout {
    public interface DragStateChangeListener {
        void onDragStateChanged(int state);
    }

    private final ViewDragHelper dragHelper;
    private DragStateChangeListener listener;
    /**
     * The end the row rests at or is settling to; onLayout reads it to place the row.
     */
    private boolean open;
    private boolean lockDrag;
    /**
     * Set by a slide without animation and cleared once onLayout has moved the row.
     */
    private boolean layoutPending;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the row can be captured, never the buttons behind it, and nothing can be
                // captured while the drag is locked.
                return !lockDrag && child == mainView();
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Keeps left within [-buttonsWidth, 0]. With buttons 200 px wide, a drag to -260
                // stops at -200 and a drag to +30 stops at 0, so the row never moves to the right.
                return Math.max(-buttonsWidth(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return buttonsWidth();
            }

            @Override
            public void onViewReleased(@NonNull View child, float xvel, float yvel) {
                // The row opens when it has been dragged past half the buttons' width or flung
                // left faster than the helper's minimum velocity. With a width of 200, left -120
                // is below -100 and opens; left -60 released slowly closes.
                open = child.getLeft() < -buttonsWidth() / 2 || xvel < -dragHelper.getMinVelocity();
                dragHelper.settleCapturedViewAt(open ? -buttonsWidth() : 0, child.getTop());
                // Only opening or closing is reported here. The final state, 2 or 0, comes from
                // onViewDragStateChanged once the helper is idle.
                notifyState(open ? 3 : 1);
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_DRAGGING) {
                    notifyState(4);
                } else if (state == ViewDragHelper.STATE_IDLE) {
                    // At idle, open is read back from the row's actual position, so it matches
                    // wherever the settle or an abort left the row.
                    open = mainView().getLeft() < 0;
                    notifyState(open ? 2 : 0);
                }
            }
        });
    }

    private View mainView() {
        // Needs at least two children in this order: buttons first, row second.
        return getChildAt(1);
    }

    private int buttonsWidth() {
        return getChildAt(0).getWidth();
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onDragStateChanged(state);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // FrameLayout's layout puts the row back at its left edge; offsetting by the difference
        // moves it to the target. Open, with width 200 and the row at 0 after layout: offset -200.
        mainView().offsetLeftAndRight((open ? -buttonsWidth() : 0) - mainView().getLeft());
        layoutPending = false;
    }

    /** Whether an open or close is still waiting for the next layout. */
    public boolean needsLayout() {
        return layoutPending;
    }

    public void resetDrag() {
        dragHelper.abort();
    }

    public void setDragStateChangeListener(DragStateChangeListener listener) {
        this.listener = listener;
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public void open(boolean animate) {
        slide(true, animate);
    }

    public void close(boolean animate) {
        slide(false, animate);
    }

    private void slide(boolean toOpen, boolean animate) {
        // Animates only when the view is laid out and the helper accepts the slide. Otherwise,
        // including a row already at its target, the row jumps there and the final state is
        // reported at once.
        if (animate && isLaidOut() && dragHelper.smoothSlideViewTo(mainView(), toOpen ? -buttonsWidth() : 0, mainView().getTop())) {
            open = toOpen;
            notifyState(toOpen ? 3 : 1);
            invalidate();
            return;
        }
        // Abort stops any settle in progress. The row is then moved by onLayout, which
        // requestLayout schedules.
        dragHelper.abort();
        open = toOpen;
        layoutPending = true;
        requestLayout();
        notifyState(toOpen ? 2 : 0);
    }

    @Override
    public void computeScroll() {
        // Advances the settle by one step per frame and asks for another frame until the row
        // arrives.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While locked, touches go on to the children.
        return !lockDrag && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view once the helper is
        // tracking it.
        return true;
    }
}
