/*
 * A ViewPager subclass that can size itself to the current page or to its tallest page, can refuse
 * touch swipes, and can change how long programmatic page scrolls take. The constructor swaps the
 * pager's internal Scroller for a DurationScroller through reflection, so later duration settings
 * reach the scrolls the pager starts. In either height mode, onMeasure recomputes contentOverflows
 * on each pass, and both touch handlers read it together with swipeEnabled, so swiping is blocked
 * when the measured children are not wider than the pager. A page-change listener added at
 * construction resets the duration settings on each selection and, when autoScrollEnabled is set,
 * carries a partial drag on to the neighbouring page.
 */
package net.syronix.channels.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import unnamed.DynamicHeightPageListener;

/**
 * Custom ViewPager with features:
 * - Dynamic height (follows current child height)
 * - Fixed height (adjusts to the highest child height)
 * - Swipe disabled (never intercepts touch)
 * - Swipe disabled only when content isn't wide enough to overflow
 * - Custom scroll duration (works for smooth scroll mode)
 * - Auto-scroll to the neighbouring page once a swipe passes a threshold
 */
public class CustomViewPager extends ViewPager {
    private boolean swipeEnabled = true;
    /**
     * Set by onMeasure in either height mode to whether the summed child widths exceed the pager
     * width; it stays true while neither mode is on, so swiping then depends only on swipeEnabled.
     */
    private boolean contentOverflows = true;
    /**
     * Read by setCurrentItem(int) as its animate flag and set back to true after each such call.
     */
    private boolean smoothScroll = true;
    private boolean dynamicHeight;
    private boolean expandToMaxChildHeight = false;
    /**
     * Filled in the expandToMaxChildHeight branch of onMeasure with each child's unconstrained
     * height, keyed by child index rather than by adapter position.
     */
    private SparseIntArray childHeights = new SparseIntArray();
    private ViewPager.OnPageChangeListener dynamicHeightListener;

    /**
     * Stays null if the reflection in setupScroller fails, and both duration setters then do
     * nothing.
     */
    private DurationScroller scroller = null;
    private boolean autoScrollEnabled = false;
    /**
     * Set when the listener starts an automatic page change and cleared at idle, so the scroll
     * callbacks raised by that animation cannot start another one.
     */
    private volatile boolean autoScrolling = false;
    private int hrzOffset;

    /**
     * Only triggers requestLayout; in dynamic-height mode the following onMeasure takes the height
     * from the page at getCurrentItem().
     */
    public static void relayoutPager(CustomViewPager pager, int pos) {
        pager.requestRelayout(pos);
    }

    public interface PageListener extends ViewPager.OnPageChangeListener {}

    /**
     * setupScroller runs after the superclass constructor, so the scroller it installs replaces
     * the one ViewPager created.
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupScroller();
    }

    public int getHrzOffset() {
        return hrzOffset;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setExpandToMaxChildHeight(boolean enabled) {
        expandToMaxChildHeight = enabled;
    }

    private void requestRelayout(int pos) {
        requestLayout();
    }

    private void setupScroller() {
        // Replace the pager's internal scroller so the scroll duration can be controlled
        try {
            // mScroller and sInterpolator are private ViewPager members; reusing sInterpolator
            // keeps the library's easing curve, so only the duration changes. If either field
            // cannot be found, the exception is printed and the stock scroller stays in place.
            Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
            mScrollerField.setAccessible(true);
            Field sInterpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolatorField.setAccessible(true);
            scroller = new DurationScroller(getContext(), (Interpolator) sInterpolatorField.get(null));
            mScrollerField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (!CustomViewPager.isAutoScrollEnabled(CustomViewPager.this)) {
                    return;
                }
                if (CustomViewPager.isAutoScrolling(CustomViewPager.this)) {
                    return;
                }
                // Example with current item 2: a drag to the left reports position 2 with the
                // offset rising from 0, and once it passes 0.2 the pager animates to item 3. A
                // drag to the right reports position 1 with the offset falling from 1, and below
                // 0.7 the pager animates to item 1. The flag is set before setCurrentItem so that
                // the animation's own callbacks return early.
                if (position == getCurrentItem() && offset > 0.2) {
                    CustomViewPager.setAutoScrolling(CustomViewPager.this, true);
                    setCurrentItem(getCurrentItem() + 1, true);
                } else if (position == getCurrentItem() - 1 && offset < 0.7) {
                    CustomViewPager.setAutoScrolling(CustomViewPager.this, true);
                    setCurrentItem(getCurrentItem() - 1, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Clearing the flag only at idle lets one automatic change finish before another
                // can begin.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    CustomViewPager.setAutoScrolling(CustomViewPager.this, false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // On every selection the factor goes back to 1 and the fixed duration is cleared,
                // so a custom duration lasts only until the next page is selected.
                CustomViewPager.forwardScrollDurationFactor(CustomViewPager.this, 1);
                CustomViewPager.forwardScrollDuration(CustomViewPager.this, null);
            }
        });
    }

    /**
     * Package-level static accessors that the listener in setupScroller uses to read and write
     * this pager's private state.
     */
    static boolean isAutoScrolling(CustomViewPager pager) {
        return pager.autoScrolling;
    }

    static boolean isAutoScrollEnabled(CustomViewPager pager) {
        return pager.autoScrollEnabled;
    }

    static void setAutoScrolling(CustomViewPager pager, boolean scrolling) {
        pager.autoScrolling = scrolling;
    }

    static void forwardScrollDuration(CustomViewPager pager, Integer duration) {
        pager.setScrollDuration(duration);
    }

    static void forwardScrollDurationFactor(CustomViewPager pager, double factor) {
        pager.setScrollDurationFactor(factor);
    }

    /**
     * Passing null clears the fixed duration, so DurationScroller falls back to the requested
     * duration times the factor.
     */
    private void setScrollDuration(Integer duration) {
        if (scroller != null) {
            scroller.setFixedDuration(duration);
        }
    }

    private void setScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.setDurationFactor(factor);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepts only when both flags are true and ViewPager itself would intercept; otherwise
        // the event stays with the children.
        return swipeEnabled && contentOverflows && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An exception from ViewPager's touch handling is printed and the event is reported as
        // unhandled instead of being propagated.
        try {
            return swipeEnabled && contentOverflows && super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Unlike ViewPager's own one-argument form, this always passes the smoothScroll flag as
        // the animate choice.
        super.setCurrentItem(item, smoothScroll);
        smoothScroll = true;
    }

    public void setDynamicHeight(boolean enable) {
        // Returning on an unchanged value keeps repeated enabling from adding a second
        // DynamicHeightPageListener.
        if (dynamicHeight == enable) {
            return;
        }

        dynamicHeight = enable;
        if (enable) {
            // A limit of 100 keeps up to 100 pages on each side attached, so the current page is
            // normally among the children that onMeasure measures; disabling restores a limit of
            // 1.
            setOffscreenPageLimit(100);
            dynamicHeightListener = new DynamicHeightPageListener(this);
            addOnPageChangeListener(dynamicHeightListener);
        } else {
            setOffscreenPageLimit(1);
            if (dynamicHeightListener != null) {
                removeOnPageChangeListener(dynamicHeightListener);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;
        if (dynamicHeight) {
            // Measure to the height of the current child
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int width = getMeasuredWidth();
            // Starts as ViewPager's own measured height and stays that way if no child matches the
            // current item, for example when pagePosition returns -1.
            height = getMeasuredHeight();
            // Children get the inner width exactly and no height limit, so each one reports its
            // natural content height.
            int widthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int pos = getCurrentItem();
            int contentSize = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthSpec, heightSpec);

                // Sums the widths of every attached child. With a pager 1080 px wide and no
                // padding, three children give 3240, so contentOverflows is true. One child gives
                // 1080, which is not wider, so swiping is blocked.
                contentSize += child.getMeasuredWidth();
                if (pagePosition(child) == pos) {
                    // Only the child that shows the current item sets the height, plus vertical
                    // padding. Children are kept in the order they were added, not by position.
                    height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
                }
            }
            contentOverflows = width < contentSize;
            // Returns without a second super.onMeasure, so the height taken from the current child
            // is kept.
            setMeasuredDimension(width, height);
            return;

        } else if (expandToMaxChildHeight) {
            height = 0;
            int width = 0;
            // Raising the offscreen limit to the larger of the adapter count and the child count
            // asks ViewPager to keep every page attached, so all of them get measured.
            int adapterSize = getAdapter() != null ? getAdapter().getCount() : 0;
            int maxCount = Math.max(adapterSize, getChildCount());
            setOffscreenPageLimit(maxCount);
            // This first pass gives each child a measured width, which then becomes the AT_MOST
            // bound when the child is measured again with no height limit.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int widthSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.AT_MOST);
                int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(widthSpec, heightSpec);

                int h = child.getMeasuredHeight();
                childHeights.put(i, h);
                if (h > height) {
                    height = h;
                }
                width += child.getMeasuredWidth();
            }
            // Example: children 300, 300 and 500 px tall give a height of 500, and the final
            // super.onMeasure receives an EXACTLY 500 spec.
            contentOverflows = getMeasuredWidth() < width;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        // In plain mode this is the only measure pass; in expand mode it measures again at the
        // exact height of the tallest child.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The adapter position ViewPager keeps in a page's layout params, in a field it does not publish. */
    private static int pagePosition(View child) {
        // Any reflective failure returns -1, which matches no current item.
        try {
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(child.getLayoutParams());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Replaces the duration ViewPager asks for: the fixed duration when one is set, otherwise the
     * requested one times the factor. For 400 ms at factor 1.5 this gives 600; with a fixed 250 it
     * gives 250 whatever the factor.
     */
    public static class DurationScroller extends Scroller {
        private Integer fixedDuration;
        private double durationFactor = 1;

        public DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setFixedDuration(Integer duration) {
            fixedDuration = duration;
        }

        public void setDurationFactor(double factor) {
            durationFactor = factor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The cast truncates, so 333 * 1.5 = 499.5 becomes 499.
            super.startScroll(startX, startY, dx, dy, fixedDuration != null ? fixedDuration : (int)(duration * durationFactor));
        }
    }
}
