/*
 * Smooth-scrolls a vertical RecyclerView to a target position, then snaps the target child to the
 * center, to the bottom or to a top offset inside the padding. While the target is not laid out,
 * onSeekTargetStep counts down a remaining distance and, once it runs out, issues another long
 * linear scroll toward the target. When the target view appears, onTargetFound gets the snap
 * distance from distanceToSnap and ends with a decelerating scroll. Durations scale with screen
 * density and speedFactor.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public class SnapScroller extends RecyclerView.SmoothScroller {

    private static final float SCROLL_SPEED_FACTOR = 400.0f;
    private static final double DECELERATION_TIME_CONSTANT = 0.3356;
    private static final int RESCROLL_DIST = 10000;
    private static final float RESCROLL_SPEED_FACTOR = 1.2f;
    private static final int SNAP_TO_CENTER = 0;
    private static final int SNAP_TO_PADDING = 2;

    protected final LinearInterpolator linearInterpolator = new LinearInterpolator();
    protected final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1.5f);
    private final float pixelSpeed;
    protected PointF targetVector;
    private float speedFactor;
    private int snapMode;
    private int snapPadding;

    protected int remainingDx = 0;
    protected int remainingDy = 0;

    public SnapScroller(Context context, int snapMode, float speedFactor) {

        this.speedFactor = speedFactor;
        // Milliseconds per pixel: at 160 dpi and speedFactor 1 this is 25 / 160 = 0.15625.
        pixelSpeed = 25.f / context.getResources().getDisplayMetrics().densityDpi * speedFactor;
        this.snapMode = snapMode;
    }

    /**
     * Subtracts the scrolled amount and returns 0 once the result reaches zero or changes sign:
     * 100 and 30 give 70, 100 and 120 give 0, and a remaining value of 0 stays 0.
     */
    private int clampRemaining(int costPrice, int decreaseAmount) {
        int result = costPrice - decreaseAmount;
        return costPrice * result <= 0 ? 0 : result;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return ((RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager).computeScrollVectorForPosition(targetPosition);
        }
        return null;
    }

    @Override
    protected void onSeekTargetStep(int dx, int dy, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {

        // With no laid-out children there is nothing to scroll toward, so the scroll ends.
        if (getChildCount() == 0) {
            stop();
            return;
        }

        remainingDx = clampRemaining(remainingDx, dx);
        remainingDy = clampRemaining(remainingDy, dy);

        // The previous interim scroll is used up without reaching the target, so a new one is
        // issued.
        if (remainingDx == 0 && remainingDy == 0) {
            updateScrollAction(action);
        }
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onStop() {
        // Clears the seek state so a later run starts with no leftover distance or vector.
        remainingDy = remainingDx = 0;
        targetVector = null;
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {

        final int dy = distanceToSnap(targetView);

        final int time = calculateTimeForDeceleration(dy);
        // A zero snap distance gives time 0, so no action is set when the child is already in
        // place.
        if (time > 0) {
            // The offset is negated because a positive distance means the child must move down,
            // which takes a negative scroll; the duration is at least 400 times speedFactor
            // milliseconds.
            action.update(0, -dy, Math.max((int) (SCROLL_SPEED_FACTOR * speedFactor), time), decelerateInterpolator);
        }
    }

    public int distanceToSnap(View targetView) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        // Only vertical layouts are handled; for any other layout the distance is 0.
        if (layoutManager != null && layoutManager.canScrollVertically()) {

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) targetView
                .getLayoutParams();

            final int topSpacing = layoutManager.getDecoratedTop(targetView) - params.topMargin;
            final int bottomSpacing = layoutManager.getDecoratedBottom(targetView) + params.bottomMargin;

            final int paddingStart = layoutManager.getPaddingTop();
            final int paddingEnd = layoutManager.getHeight() - layoutManager.getPaddingBottom();

            final int targetSize = paddingEnd - paddingStart;
            final int targetEnd;
            final int targetStart;
            final int targetSpace = bottomSpacing - topSpacing;

            if (snapMode == SNAP_TO_PADDING) {
                targetStart = layoutManager.getPaddingTop() + snapPadding;
            } else if (targetSpace > targetSize) {
                // The child is bigger than the available space, so align it to the top.
                targetStart = paddingStart;
            } else if (snapMode == SNAP_TO_CENTER) {
                // Centers the child in the space inside the padding: 1000 px of space and a 200 px
                // child give start 400 and end 600 below the top padding.
                targetStart = paddingStart + (targetSize - targetSpace) / 2;
            } else {
                // Any other mode aligns the child's bottom: start 800 below the top padding in the
                // same example.
                targetStart = paddingStart + targetSize - targetSpace;
            }

            targetEnd = targetStart + targetSpace;

            final int dtStart = targetStart - topSpacing;
            if (dtStart > 0) {
                return dtStart;
            }

            // targetEnd and bottomSpacing are each their start plus targetSpace, so dtEnd equals
            // dtStart, and the method returns that shift whether it is positive or negative, or 0
            // when the child is already in place.
            final int dtEnd = targetEnd - bottomSpacing;
            if (dtEnd < 0) {
                return dtEnd;
            }
        }
        return 0;
    }

    protected int calculateTimeForDeceleration(int dx) {
        // In the 160 dpi example, 1000 px takes ceil(156.25) = 157 ms of linear time, and 157 /
        // 0.3356 rounds up to 468 ms for the decelerating scroll.
        return (int) Math.ceil(calculateTimeForScrolling(dx) / DECELERATION_TIME_CONSTANT);
    }

    protected int calculateTimeForScrolling(int dx) {
        return (int) Math.ceil(Math.abs(dx) * pixelSpeed);
    }

    protected void updateScrollAction(RecyclerView.SmoothScroller.Action action) {
        final int position = getTargetPosition();
        final PointF vector = computeScrollVectorForPosition(position);
        if (vector != null && (vector.x != 0 || vector.y != 0)) {
            normalize(vector);
            targetVector = vector;

            // After normalize, a straight-down vector (0, 1) gives remainingDx 0 and remainingDy
            // 10000.
            remainingDx = (int) (vector.x * RESCROLL_DIST);
            remainingDy = (int) (vector.y * RESCROLL_DIST);

            final int scrollTime = calculateTimeForScrolling(RESCROLL_DIST);

            // The action covers 1.2 times the tracked distance and time: 12000 px over 1875 ms in
            // the 160 dpi example, where 10000 px takes 1563 ms.
            action.update((int) (remainingDx * RESCROLL_SPEED_FACTOR),
                (int) (remainingDy * RESCROLL_SPEED_FACTOR),
                (int) (scrollTime * RESCROLL_SPEED_FACTOR), linearInterpolator);

        } else {
            // The target position is invalid, so stop the scrolling.
            action.jumpTo(getTargetPosition());
            stop();
        }
    }
}
