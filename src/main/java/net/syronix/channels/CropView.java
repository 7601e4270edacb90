/*
 * Lets the user pan and pinch-zoom a bitmap beneath a centered square frame, then cut out the
 * framed part. layoutCrop runs on size changes and on setSource; it sizes the frame and fits the
 * image so that the image's shorter side fills it. offset is the image's top-left corner in screen
 * pixels, measured from the frame's top-left. onTouchEvent updates offset and scale, and
 * clampOffset keeps the frame covered after every event. onDraw renders the same transform, and
 * getResult maps the frame back into source pixels.
 */
package net.syronix.channels;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

public class CropView extends View {
    private Bitmap source = null;
    private Rect cropRect = new Rect();

    // image transform
    private float scale = 1;
    /**
     * The lower bound for zooming, set to the fit scale by layoutCrop so the image cannot shrink
     * below covering the frame.
     */
    private float minScale = 1;

    private Point offset = new Point();
    private PointF downPoint = new PointF();
    /**
     * These hold the action index at which each finger went down; later getX and getY calls read
     * them as pointer indices.
     */
    private int pointerId0 = 0;

    private PointF pointerPoint2 = new PointF();
    private int pointerId1 = 0;

    /**
     * Counts fingers down: 1 pans, 2 pinches, and any other value does neither.
     */
    private int touchMode = 0;

    private static final Paint sPaint = new Paint();

    /**
     * A snapshot of offset and scale taken when the second finger lands; each pinch step is
     * computed from these values, not from the previous step.
     */
    private Point startOffset = new Point();
    private float startScale = 1;

    public CropView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Pulls the left or top edge back to the frame when a gap appears, and pushes the right or
     * bottom edge out to the frame size. Example with a 900 frame and a scaled width of 1350:
     * offset.x 100 becomes 0, while offset.x -600 gives a right edge of 750 and is moved by 150 to
     * -450.
     */
    private void clampOffset() {
        if (source != null) {
            int l = offset.x;
            int t = offset.y;

            float scaledWidth = source.getWidth()*scale;
            float scaledHeight = source.getHeight()*scale;
            int r = (int) (l + scaledWidth);
            int b = (int) (t + scaledHeight);

            if (l > 0) {
                offset.x -= l;
            }
            if (t > 0) {
                offset.y -= t;
            }

            int cropWidth = cropRect.width();
            if (r < cropWidth) {
                offset.x += (cropWidth - r);
            }

            int cropHeight = cropRect.height();
            if (b < cropHeight) {
                offset.y += (cropHeight - b);
            }
        }
    }

    private void layoutCrop() {
        // Example: a 1000x2000 view gives a 900 frame at (50, 550). A 3000x2000 source then gets
        // scale 0.45, draws at 1350x900 and is centered with offset (-225, 0).
        int size = (int) (0.9f*Math.min(getWidth(), getHeight()));
        int x = (getWidth() - size) / 2;
        int y = (getHeight() - size) / 2;
        cropRect.set(x, y, x + size, y + size);

        if (source == null) return;
        int srcSize = Math.min(source.getWidth(), source.getHeight());

        // A zero-sized bitmap side keeps scale 1 instead of dividing by zero.
        if (srcSize == 0) {
            scale = 1;
        } else {
            scale = size / (float) srcSize;
        }
        minScale = scale;

        offset.x = (int) ((size - source.getWidth()*scale) / 2.0f);
        offset.y = (int) ((size - source.getHeight()*scale) / 2.0f);
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        float dx = x1 - x0;
        float dy = y1 - y0;

        return (float) Math.sqrt(dx*dx + dy*dy);
    }

    private float scaleGesture(float x0, float y0, float x1, float y1,
                               float ox0, float oy0, float ox1, float oy1, float curScale)
    {
        float srcDist = distance(x0, y0, ox0, oy0);
        float scaledDist = distance(x1, y1, ox1, oy1);
        if (scaledDist <= 0 || srcDist <= 0) return curScale;

        // Scales by the ratio of the current finger distance to the starting one, so fingers 200
        // apart moving to 300 give 1.5 times startScale; there is no upper limit.
        float newScale = curScale * (scaledDist / srcDist);
        if (newScale < minScale) {
            newScale = minScale;
        }

        // The first finger's start point, relative to the frame, is the anchor; the offset moves
        // by the change in that point's image-space distance under the new and old scale.
        float centerX = x0 - cropRect.left;
        float centerY = y0 - cropRect.top;
        int x = startOffset.x;
        int y = startOffset.y;

        int sx = (int) ((centerX - x) / newScale) - (int) ((centerX - x) / curScale);
        int sy = (int) ((centerY - y) / newScale) - (int) ((centerY - y) / curScale);
        offset.x = (int) (x + sx*newScale);
        offset.y = (int) (y + sy*newScale);

        return newScale;
    }

    public Bitmap getResult() {
        if (source == null) return null;

        clampOffset();

        // Inverts the draw transform: with offset (-225, 0) and scale 0.45, the region starts at
        // (500, 0) and spans 2000x2000 source pixels.
        int x = (int) (-offset.x / scale);
        int y = (int) (-offset.y / scale);
        int w = (int) (cropRect.width() / scale);
        int h = (int) (cropRect.height() / scale);
        try {
            return Bitmap.createBitmap(source, x, y, w, h);
        } catch (IllegalArgumentException e) {
            return null;
        } catch (OutOfMemoryError e1) {
            // On running out of memory a garbage collection is requested and the copy is tried
            // once more; a second failure shows a toast and returns null.
            System.gc();
        }

        Bitmap ret = null;
        try {
            ret = Bitmap.createBitmap(source, x, y, w, h);
        } catch (IllegalArgumentException e) {
            return null;
        } catch (OutOfMemoryError e) {
            Context ctx = getContext();
            if (ctx == null) {
                return ret;
            }
            try {
                Toast toast = Toast.makeText(ctx, R.string.share_memory, Toast.LENGTH_LONG);
                toast.show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The Paint is static and shared across instances, so each setting used below is set again
        // before use.
        Paint paint = sPaint;

        // draw background
        canvas.drawColor(0xff000000);
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);

        // Order matters: frame origin first, then the screen-pixel offset, then scale, so the
        // bitmap is drawn in its own pixel coordinates.
        canvas.save();
        // draw image
        canvas.translate(cropRect.left, cropRect.top);
        canvas.translate(offset.x, offset.y);
        canvas.scale(scale, scale);
        if (source != null) {
            canvas.drawBitmap(source, 0, 0, paint);
        }
        canvas.restore();

        // отрисовываем затемняющий слой вокруг
        int l = cropRect.left;
        int r = cropRect.right;
        int t = cropRect.top;
        int b = cropRect.bottom;
        paint.setColor(Color.argb(180, 0, 0, 0));
        // Four rectangles darken the area outside the frame: full-height strips on the left and
        // right, and strips above and below that span only the frame width, so no area is painted
        // twice.
        canvas.drawRect(0, 0, l, getHeight(), paint);
        canvas.drawRect(r, 0, getWidth(), getHeight(), paint);
        canvas.drawRect(l, 0, r, t, paint);
        canvas.drawRect(l, b, r, getHeight(), paint);

        // draw crop frame
        paint.setColor(Color.argb(180, 255, 255, 255));
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawRect(cropRect, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutCrop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchMode < 0) touchMode = 0;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 1;
                pointerId0 = event.getActionIndex();
                downPoint.set(event.getX(pointerId0), event.getY(pointerId0));
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger switches to pinch mode and snapshots the start values that
                // scaleGesture uses.
                ++touchMode;
                pointerId1 = event.getActionIndex();
                pointerPoint2.set(event.getX(pointerId1), event.getY(pointerId1));

                startScale = scale;
                startOffset.set(offset.x, offset.y);
                break;

            case MotionEvent.ACTION_UP:
                touchMode = 0;
                downPoint.set(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; panning resumes only after a new
                // ACTION_DOWN.
                touchMode = 0;

                downPoint.set(event.getX(pointerId0), event.getY(pointerId0));
                if (pointerId1 < event.getPointerCount()) {
                    pointerPoint2.set(event.getX(pointerId1), event.getY(pointerId1));
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    // Adds the whole-pixel move since the last event and advances downPoint by the
                    // same amount, so the fractional remainder carries into the next delta.
                    int dx = (int) (event.getX(pointerId0) - downPoint.x);
                    int dy = (int) (event.getY(pointerId0) - downPoint.y);
                    offset.x += dx;
                    offset.y += dy;
                    downPoint.offset(dx, dy);
                } else if (touchMode == 2) {
                    scale = scaleGesture(downPoint.x, downPoint.y, event.getX(pointerId0), event.getY(pointerId0),
                        pointerPoint2.x, pointerPoint2.y, event.getX(pointerId1), event.getY(pointerId1), startScale);
                }
                break;
        }

        // Runs after every event type, so the frame stays covered whatever the gesture did.
        clampOffset();
        invalidate();

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setSource(Bitmap source) {
        // A null bitmap is allowed: the frame is still laid out, nothing is drawn and getResult
        // returns null.
        this.source = source;
        layoutCrop();
        invalidate();
    }
}
