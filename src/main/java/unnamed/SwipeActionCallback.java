/*
 * Item touch callback that lets attachment message rows be swiped left to trigger an action
 * without the row being dismissed. onChildDraw clamps the row at the full-swipe distance and
 * installs a touch listener. On release past the activation distance, that listener reports the
 * swipe to SwipeListener. onChildDraw also draws two icons whose size and opacity follow an
 * animated progress value. The release flag makes the next convertToAbsoluteDirection call return
 * no direction, so the row springs back.
 */
package unnamed;

import net.syronix.mql5channels.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeActionCallback extends ItemTouchHelper.Callback {

    public interface SwipeListener {
        void onSwiped(int position);
    }

    /**
     * Milliseconds that the icon progress takes to go from 0 to 1.
     */
    private static final float ANIMATION_DURATION = 180.0f;
    private static final float MAX_ALPHA = 255;

    private final Context context;
    private final SwipeListener listener;

    private int fullSwipe;
    private int activationDistance;
    private int fadeDistance;

    private int iconWidth;
    private int iconHeight;
    private int iconSize;

    private Drawable leftDrawable;
    private Drawable rightDrawable;
    /**
     * Set by getMovementFlags for the row being moved, then read by drawing and touch handling,
     * which rely on it having been set first.
     */
    private View itemView;
    private RecyclerView.ViewHolder selectedViewHolder;

    /**
     * Set on each touch up or cancel, and cleared once convertToAbsoluteDirection consumes it.
     */
    private boolean touchReleased = false;
    /**
     * Limits haptic feedback to one pulse per swipe, until the row returns to a non-negative
     * translation.
     */
    private boolean hapticTriggered = false;
    private boolean swipeStarted = false;
    private boolean hideIconsWhileSwiping = true;
    private boolean drawIcons = true;

    private float lastDx = 0;
    private float progress = 0;
    private long lastFrameTime = 0;

    public SwipeActionCallback(Context context, SwipeListener listener) {
        this.context = context;
        this.listener = listener;
        loadDimensions();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        itemView = viewHolder.itemView;
        // Only attachment message rows may swipe, and only to the left. The drag flags are zero,
        // so no row can be reordered.
        int swipeFlags = viewHolder instanceof MessageAdapter.AttachmentMessageHolder
                ? ItemTouchHelper.LEFT
                : 0;
        return makeMovementFlags(0, swipeFlags);
    }

    @Override
    public int convertToAbsoluteDirection(int recyclerViewDragFlags, int recyclerViewSwipeFlags) {
        // Returning 0 once after release means no swipe direction, so the row animates back
        // instead of being swiped out.
        if (touchReleased) {
            touchReleased = false;
            return 0;
        }
        return super.convertToAbsoluteDirection(recyclerViewDragFlags, recyclerViewSwipeFlags);
    }

    @Override
    public void onChildDraw(
            Canvas c, RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder,
            float dX,
            float dY,
            int actionState, boolean isCurrentlyActive
    ) {
        // 1 is the swipe action state
        if (actionState == 1) {
            // Replaces the RecyclerView's touch listener on each swipe frame, bound to the row now
            // being drawn.
            attachTouchListener(recyclerView, viewHolder);
        }
        // Past the full-swipe distance the row moves only back toward its start. With fullSwipe
        // 100 and translation -100, a dX of -120 is ignored but a dX of -90 is applied.
        if (!isBeyond(itemView.getTranslationX(), fullSwipe) || dX > lastDx) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            lastDx = dX;
            swipeStarted = true;
        }
        selectedViewHolder = viewHolder;
        if (hideIconsWhileSwiping) {
            View titleContainer = viewHolder.itemView.findViewById(R.id.title_container);
            if (titleContainer != null) {
                titleContainer.setVisibility(itemView.getTranslationX() == 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
        if (drawIcons) {
            drawSwipeIcons(c);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {}

    private void drawSwipeIcons(Canvas c) {
        if (selectedViewHolder == null) {
            return;
        }
        float translationX = itemView.getTranslationX();
        long elapsed = elapsedSinceLastFrame();
        float alphaMultiplier;
        float scale;
        if (isBeyond(translationX, fadeDistance)) {
            if (progress < 1.0f) {
                // At most 17 ms counts per frame, so each frame adds at most 17/180, about 0.094,
                // and the rise takes at least about 11 frames.
                progress += elapsed / ANIMATION_DURATION;
                if (progress > 1.0f) {
                    progress = 1.0f;
                } else {
                    itemView.invalidate();
                }
            }
        } else {
            if (translationX >= 0.0f) {
                // Once the row is back at or right of its start, progress and both per-swipe flags
                // reset.
                progress = 0.0f;
                swipeStarted = false;
                hapticTriggered = false;
            } else {
                if (progress > 0.0f) {
                    progress -= elapsed / ANIMATION_DURATION;
                    if (progress < 0.1f) {
                        progress = 0.0f;
                    }
                }
                itemView.invalidate();
            }
        }
        if (isBeyond(translationX, fadeDistance)) {
            if (progress <= 0.8f) {
                // Overshoot: the scale rises to 1.2 at progress 0.8 and settles to 1.0 at 1.
                // Progress 0.4 gives 0.6, and 0.9 gives 1.2 - 0.5 * 0.2 = 1.1.
                scale = progress / 0.8f * 1.2f;
            } else {
                scale = 1.2f - (progress - 0.8f) / 0.2f * 0.2f;
            }
            alphaMultiplier = progress / 0.8f;
        } else {
            scale = progress;
            alphaMultiplier = progress;
        }
        // Past the fade distance, alpha reaches full at progress 0.8. Progress 0.9 gives 286,
        // which is clamped to 255.
        int alpha = Math.min(255, (int) (MAX_ALPHA * alphaMultiplier));
        leftDrawable.setAlpha(alpha);
        rightDrawable.setAlpha(alpha);
        if (swipeStarted && !hapticTriggered && isBeyond(translationX, activationDistance)) {
            itemView.performHapticFeedback(3, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            hapticTriggered = true;
        }
        View titleContainer = itemView.findViewById(R.id.title_container);
        int titleHeight = titleContainer != null ? titleContainer.getHeight() : 0;
        // Vertical centre of the icons, pushed down by half the title height.
        float iconCountY = itemView.getTop() + (itemView.getMeasuredHeight() + titleHeight) / 2f;
        float iconCountX;
        if (isBeyond(translationX, fullSwipe)) {
            // At translation -fullSwipe both formulas give the same x, so the icons stop there
            // without a jump.
            iconCountX = ChatAdapter.getMessageOffset() - fullSwipe / 2f + iconWidth;
        } else {
            iconCountX = translationX / 2f + (ChatAdapter.getMessageOffset() + iconWidth);
        }
        leftDrawable.setBounds(new Rect((int)(iconCountX - iconSize * scale), (int)(iconCountY - iconSize * scale), (int)(iconCountX + iconSize * scale), (int)(iconCountY + iconSize * scale)));
        leftDrawable.draw(c);
        // Both icons share one centre. The left icon is a square of half-side iconSize * scale;
        // the right icon spans iconWidth by iconHeight half-sizes, also scaled.
        rightDrawable.setBounds(new Rect((int)(iconCountX - iconWidth * scale), (int)(iconCountY - iconHeight * scale), (int)(iconCountX + iconWidth * scale), (int)(iconCountY + iconHeight * scale)));
        rightDrawable.draw(c);
        // Opacity is restored after drawing so that the changed alpha does not persist on these
        // drawables.
        leftDrawable.setAlpha(255);
        rightDrawable.setAlpha(255);
    }

    private void loadDimensions() {
        fullSwipe = context.getResources().getDimensionPixelSize(R.dimen.full_swipe);
        activationDistance = context.getResources().getDimensionPixelSize(R.dimen.activation_distance);
        fadeDistance = context.getResources().getDimensionPixelSize(R.dimen.fade_distance);
        iconWidth = context.getResources().getDimensionPixelSize(R.dimen.icon_width);
        iconHeight = context.getResources().getDimensionPixelSize(R.dimen.icon_height);
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.icon_size);
        rightDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_reply_24, null);
        leftDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_add_reaction_24, null);
    }

    private boolean isBeyond(float distance, int threshold) {
        return Math.abs(distance) >= threshold;
    }

    private boolean onTouch(RecyclerView.ViewHolder holder, View view, MotionEvent event) {
        // Up and cancel both count as a release. The listener fires only if the row is at least
        // the activation distance out at that moment.
        touchReleased = event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP;
        if (touchReleased && isBeyond(itemView.getTranslationX(), activationDistance)) {
            if (listener != null) {
                listener.onSwiped(holder.getBindingAdapterPosition());
            }
        }
        // False, so the RecyclerView still processes the event itself.
        return false;
    }

    private void attachTouchListener(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        recyclerView.setOnTouchListener((v, event) -> onTouch(holder, v, event));
    }

    // Milliseconds since the previous frame, capped at 17.
    private long elapsedSinceLastFrame() {
        long currentTime = System.currentTimeMillis();
        // The cap keeps a long gap, such as the one before the first frame, from jumping the
        // animation forward.
        long elapsed = Math.min(17L, currentTime - lastFrameTime);
        lastFrameTime = currentTime;
        return elapsed;
    }
}
