/*
 * A FrameLayout card that draws a filled ripple circle from the touch point and, when no
 * background is set, a rounded shadow background. Both touch callbacks feed handleTouch: a down
 * starts the ripple, and leaving the bounds or any other non-move action marks it released. While
 * animating, draw() grows the radius from a frame counter and reposts an invalidate every 10 ms,
 * so it acts as its own animation loop. After release the frames advance faster, and the ripple
 * resets once the circle covers all four card corners.
 */
package net.syronix.channels;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    /**
     * Initial alpha for the ripple paint, before styled attributes override it.
     */
    private int alpha = 128;
    private int backgroundColor;
    /**
     * Ripple centre. It stays at -1 until the first touch down sets it.
     */
    private float centerX = -1.0f;
    private float centerY = -1.0f;
    private float cornerRadius = 2.0f;
    private float elevation = 0.0f;
    private int width;
    private int height;
    /**
     * Radius reaches maxRadius when frame * 10 equals duration, e.g. frame 40 with the default
     * 400.
     */
    private int duration = 400;
    private int frame = 0;
    /**
     * Kept in step with the background by setBackgroundDrawable, and null when the background is
     * another drawable type.
     */
    private RoundedShadowDrawable shadowDrawable;
    private boolean released = false;
    private boolean animating = false;
    private boolean touching = false;
    private float maxRadius = 0.0f;
    private Paint paint;
    private int rippleColor;
    private Handler handler;
    /**
     * Posted from draw() to schedule the next frame while the ripple animates.
     */
    private final Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            CardView.this.invalidate();
        }
    };

    public CardView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context, attributeSet);
    }

    // True when the ripple circle of the given radius contains all four corners of the card.
    private boolean isCoveringBounds(float radius) {
        RoundedShadowDrawable roundedShadowDrawable = this.shadowDrawable;
        if (roundedShadowDrawable != null) {
            RectF rectF = roundedShadowDrawable.bounds;
            if (rectF != null) {
                float left = rectF.left;
                float top = rectF.top;
                float right = rectF.right;
                float bottom = rectF.bottom;
                float x = this.centerX;
                float toLeft = x - left;
                float y = this.centerY;
                float toTop = y - top;
                float radiusSquared = radius * radius;
                return (toLeft * toLeft) + (toTop * toTop) < radiusSquared
                        && ((x - right) * (x - right)) + ((y - bottom) * (y - bottom)) < radiusSquared
                        && ((x - left) * (x - left)) + ((y - bottom) * (y - bottom)) < radiusSquared
                        && ((x - right) * (x - right)) + ((y - top) * (y - top)) < radiusSquared;
            }
        }
        // With no shadow bounds the circle counts as covering, so a released ripple resets on the
        // next draw.
        return true;
    }

    /**
     * Uses the shadow bounds when present and non-empty, otherwise the view's own size.
     * Coordinates are truncated to whole pixels before the bounds test.
     */
    private boolean isOutsideBounds(float x, float y) {
        if (this.shadowDrawable == null || this.shadowDrawable.bounds.isEmpty()) {
            if (x < 0.0f || x > ((float) getWidth()) || y < 0.0f || y > ((float) getHeight())) {
                return true;
            }
            return false;
        } else if (!this.shadowDrawable.bounds.contains((int) x, (int) y)) {
            return true;
        } else {
            return false;
        }
    }

    private void handleTouch(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Action 0 is a down and 2 is a move. Every other action, such as up or cancel, releases
        // the ripple, while a move releases it only when the finger leaves the card.
        if (action == 0) {
            this.touching = true;
            startRipple(motionEvent.getX(), motionEvent.getY());
        } else if (action != 2) {
            if (!this.released) {
                this.released = true;
            }
        } else if (isOutsideBounds(motionEvent.getX(), motionEvent.getY()) && !this.released) {
            this.released = true;
        }
    }

    private void init(Context context, AttributeSet attributeSet) {
        // Stays 0 when there are no attributes, but defaults to 2 when attributes exist without
        // shadowSize.
        float shadowSize = 0.0f;
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.CardView);
            this.backgroundColor = obtainStyledAttributes.getColor(R.styleable.CardView_backgroundColor, this.backgroundColor);
            shadowSize = obtainStyledAttributes.getDimension(R.styleable.CardView_shadowSize, 2.0f);
            this.cornerRadius = obtainStyledAttributes.getDimension(R.styleable.CardView_cornerRadius, this.cornerRadius);
            this.elevation = obtainStyledAttributes.getDimension(R.styleable.CardView_elevation, this.elevation);
            // The ripple colour falls back to the background colour when rippleColor is not given.
            this.rippleColor = this.backgroundColor;
            this.rippleColor = obtainStyledAttributes.getColor(R.styleable.CardView_rippleColor, this.rippleColor);
            this.alpha = obtainStyledAttributes.getColor(R.styleable.CardView_rippleAlpha, this.alpha);
            this.duration = obtainStyledAttributes.getColor(R.styleable.CardView_rippleDuration, this.duration);
            obtainStyledAttributes.recycle();
        }
        // Bound to the constructing thread's looper, which is where the frame runnable is posted.
        this.handler = new Handler();
        this.paint = new Paint();
        this.paint.setAlpha(this.alpha);
        this.paint.setColor(this.rippleColor);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        setClickable(true);
        setFocusable(true);
        setWillNotDraw(false);
        // Only a view without an XML background gets the shadow drawable. The override also
        // records it in shadowDrawable.
        if (getBackground() == null) {
            CardView cardView = this;
            RoundedShadowDrawable roundedShadowDrawable = new RoundedShadowDrawable(getResources(), this.backgroundColor, this.cornerRadius, shadowSize, shadowSize);
            this.shadowDrawable = roundedShadowDrawable;
            cardView.setBackgroundDrawable(roundedShadowDrawable);
        }
    }

    /**
     * Restores the view alpha that draw() dims while touching, and clears animating so draw()
     * stops reposting.
     */
    private void resetRipple() {
        this.touching = false;
        setAlpha(1.0f);
        this.animating = false;
        this.frame = 0;
        invalidate();
    }

    private void startRipple(float x, float y) {
        // Uses the size cached by onSizeChanged. Before layout both are 0, so the radius stays 0.
        this.maxRadius = (float) Math.max(this.width, this.height);
        this.centerX = x;
        this.centerY = y;
        this.animating = true;
        this.released = false;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Dims the whole view by 0.05 per frame while touched, stopping near 0.4 after about 12
        // frames from 1.0.
        if (this.touching && getAlpha() > 0.4f) {
            setAlpha(getAlpha() - 0.05f);
        }
        // For example, a 300x200 card gives maxRadius 300, and with duration 400 at frame 20 the
        // radius is 300 * 200 / 400 = 150.
        float radius = (this.maxRadius * (this.frame * 10.0f)) / ((float) this.duration);
        int step = this.released ? 4 : 1;
        // Reset waits for release, so a held touch keeps the ripple. It runs before drawing, so
        // this frame draws no circle.
        if (isCoveringBounds(radius) && this.released) {
            resetRipple();
        }
        if (this.animating) {
            // Reposting from every animating draw keeps frames coming until resetRipple clears
            // animating.
            this.handler.postDelayed(this.invalidateRunnable, 10);
            // Clipping keeps the circle inside the card shape or the view rectangle.
            if (this.shadowDrawable == null || this.shadowDrawable.bounds.isEmpty()) {
                canvas.clipRect(0, 0, getWidth(), getHeight());
            } else {
                canvas.clipRect(this.shadowDrawable.bounds);
            }
            canvas.drawCircle(this.centerX, this.centerY, radius, this.paint);
            if (((double) this.paint.getAlpha()) > 0.4d) {
                // The int cast truncates, so alpha 128 becomes 127 on every frame rather than
                // decreasing further.
                this.paint.setAlpha((int) (((float) this.alpha) - 0.05f));
            }
            this.frame += step;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        handleTouch(motionEvent);
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for startRipple, which takes the larger side as the ripple's full radius.
        this.width = w;
        this.height = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        handleTouch(motionEvent);
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // Keeps shadowDrawable matching the real background so bounds checks and clipping use the
        // card shape.
        if (drawable instanceof RoundedShadowDrawable) {
            this.shadowDrawable = (RoundedShadowDrawable) drawable;
        } else {
            this.shadowDrawable = null;
        }
        super.setBackgroundDrawable(drawable);
    }

    public CardView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
}
