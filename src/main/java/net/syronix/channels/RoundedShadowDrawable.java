/*
 * Paints a rounded rectangle of one color over a soft drop shadow. setShadowSize normalizes the
 * two shadow sizes and derives the ring width. A bounds change only marks the geometry dirty, and
 * draw then rebuilds the inset rectangle, the quarter-ring corner path and both gradient shaders
 * before painting. The shadow is one corner piece plus one straight band, rotated to all four
 * corners and shifted down by half the vertical offset. The content fill is drawn on top of it.
 * getPadding reports how far content must stay inside so it clears the shadow and the curved
 * corners.
 */
package net.syronix.channels;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundedShadowDrawable extends Drawable {
    /**
     * Used as 1 - COS_45, about 0.293: the share of the corner radius added to padding for the
     * curve.
     */
    static final double COS_45 = Math.cos(Math.toRadians(45.0));
    /**
     * A single rectangle shared by every instance and reset by drawBorder before each arc.
     */
    static final RectF SHARED_ARC_RECT = new RectF();
    /**
     * Filled by updateBounds: the drawable bounds inset by shadowSize on the sides and by 1.5 ×
     * shadowSize at the top and bottom.
     */
    final RectF bounds;
    Path cornerPath;
    Paint contentPaint;
    Paint cornerPaint;
    Paint edgePaint;
    float cornerRadius;
    final int edgePadding;
    float extent;
    /**
     * Width of the shadow ring beyond cornerRadius, derived from verticalOffset in setShadowSize.
     */
    float outerInset;
    private final int startColor;
    private final int endColor;
    /**
     * After setShadowSize this holds the maximum size; it drives the bounds inset and getPadding.
     */
    float shadowSize;
    /**
     * Holds the first setShadowSize argument after clamping and rounding; draw shifts the shadow
     * down by half of it.
     */
    float verticalOffset;
    /**
     * Starts true so the first draw builds the geometry.
     */
    private boolean dirty = true;

    public RoundedShadowDrawable(Resources resources, int color, float radius, float shadowSize, float maxShadowSize) {
        // Without resources, the shadow fades from gray to transparent instead of using the color
        // resources.
        if (resources != null) {
            startColor = resources.getColor(R.color.shadowStart);
            endColor = resources.getColor(R.color.shadowEnd);
        } else {
            startColor = Color.GRAY;
            endColor = Color.TRANSPARENT;
        }
        edgePadding = 1;
        // 5 is ANTI_ALIAS_FLAG | DITHER_FLAG.
        contentPaint = new Paint(5);
        contentPaint.setColor(color);
        cornerPaint = new Paint(5);
        cornerPaint.setStyle(Paint.Style.FILL);
        // Rounded half up to a whole value, for example 7.6 becomes 8.0.
        cornerRadius = (int) (radius + 0.5f);
        bounds = new RectF();
        edgePaint = new Paint(cornerPaint);
        edgePaint.setAntiAlias(false);

        // Called last, once the paints exist; it sets outerInset and marks the geometry dirty.
        setShadowSize(shadowSize, maxShadowSize);
    }

    private void updateBounds(Rect bounds) {
        // Example: bounds 0,0,100,60 with shadowSize 8 become 8,12,92,48.
        float borderHalfWidth = shadowSize * 1.5f;
        this.bounds.set(bounds.left + shadowSize, bounds.top + borderHalfWidth,
                bounds.right - shadowSize, bounds.bottom - borderHalfWidth);
        rebuildPaths();
    }

    private void rebuildPaths() {
        final float innerArcRadius = cornerRadius;
        final float outerArcRadius = cornerRadius + outerInset;
        final RectF innerBounds = new RectF(-innerArcRadius, -innerArcRadius, innerArcRadius,
                innerArcRadius);
        final RectF outerBounds = new RectF(innerBounds);
        outerBounds.inset(-outerInset, -outerInset);
        if (cornerPath == null) {
            cornerPath = new Path();
        }
        else {
            cornerPath.reset();
        }
        // The path is a quarter ring for the top-left corner, centered at the origin: out along
        // the x axis by outerInset, along the outer arc to the top, then back along the inner arc.
        // EVEN_ODD fill keeps the disc inside the inner arc empty.
        cornerPath.setFillType(Path.FillType.EVEN_ODD);
        cornerPath.moveTo(-cornerRadius, 0);
        cornerPath.rLineTo(-outerInset, 0);
        cornerPath.arcTo(outerBounds, 180f, 90f, false);
        cornerPath.arcTo(innerBounds, 270f, -90f, false);
        cornerPath.close();
        // The radial gradient stays startColor out to the inner radius, then fades to endColor at
        // the outer radius. For example, radius 8 and inset 7 give a ratio of 8/15, about 0.53.
        float startRatio = cornerRadius / outerArcRadius;
        cornerPaint.setShader(new RadialGradient(0, 0, outerArcRadius, new int[] { startColor,
                startColor, endColor }, new float[] { 0f, startRatio, 1f },
                Shader.TileMode.CLAMP));

        // The linear gradient's midpoint falls at y = -cornerRadius, so the straight bands fade
        // over the same span as the corners. For example, radius 8 and inset 7 run from -1 to -15,
        // with the fade starting at -8.
        float edgeGradientStart = -cornerRadius + outerInset;
        float edgeGradientEnd = -cornerRadius - outerInset;

        edgePaint.setShader(new LinearGradient(0, edgeGradientStart, 0, edgeGradientEnd,
                new int[] { startColor, startColor, endColor }, new float[] { 0f, .5f, 1f },
                Shader.TileMode.CLAMP));
        edgePaint.setAntiAlias(false);
    }

    /**
     * Rounds the value to an even integer.
     */
    private int roundToEven(float value) {
        // Rounds half up and then drops odd results: 3.4 → 3 → 2 and 4.6 → 5 → 4. Its only caller
        // clamps inputs to non-negative first.
        int i = (int) (value + .5f);
        return i % 2 == 1 ? i - 1 : i;
    }

    @Override
    public void setAlpha(int alpha) {
        // Applied to all three paints, so the shadow and the fill change alpha together.
        contentPaint.setAlpha(alpha);
        cornerPaint.setAlpha(alpha);
        edgePaint.setAlpha(alpha);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Only flags the change; draw rebuilds the geometry from getBounds on its next pass.
        dirty = true;
    }

    void setShadowSize(float shadowSize, float maxShadowSize) {
        if (shadowSize < 0) {
            shadowSize = 0;
        }
        if (maxShadowSize < 0) {
            maxShadowSize = 0;
        }
        // Both sizes are rounded to even values, then the first is capped at the maximum.
        shadowSize = roundToEven(shadowSize);
        maxShadowSize = roundToEven(maxShadowSize);
        if (shadowSize > maxShadowSize) {
            shadowSize = maxShadowSize;
        }
        // Returns early, without invalidating, when neither stored value would change.
        if (this.verticalOffset == shadowSize && this.shadowSize == maxShadowSize) {
            return;
        }
        this.verticalOffset = shadowSize;
        this.shadowSize = maxShadowSize;
        // Example: arguments 5 and 8 become 4 and 8, giving outerInset (int)(4 × 1.5 + 1 + 0.5) =
        // 7 and extent 9.
        this.outerInset = (int) (shadowSize * 1.5f + edgePadding + .5f);
        this.extent = maxShadowSize + edgePadding;
        dirty = true;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        contentPaint.setColorFilter(cf);
        cornerPaint.setColorFilter(cf);
        edgePaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever alpha or colors are set.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Uses the maximum shadow size and rounds up. For example, shadowSize 8 and radius 8 give
        // vertical ceil(12 + 2.34) = 15 and horizontal ceil(8 + 2.34) = 11, on both sides.
        int vOffset = (int) Math.ceil(verticalPadding(shadowSize, cornerRadius, true));
        int hOffset = (int) Math.ceil(horizontalPadding(shadowSize, cornerRadius, true));
        padding.set(hOffset, vOffset, hOffset, vOffset);
        return true;
    }

    static float horizontalPadding(float verticalOffset, float horizontalRadius,
                                   boolean insetPadding) {
        // With insetPadding, the corner term (1 - cos 45°) × radius is added; otherwise only the
        // offset is returned.
        return insetPadding ? (float) (verticalOffset
                + (1 - COS_45) * horizontalRadius) : verticalOffset;
    }

    static float verticalPadding(float verticalOffset, float horizontalRadius, boolean insetPadding) {
        // The offset is scaled by 1.5, matching the larger top and bottom inset used in
        // updateBounds.
        return insetPadding ? (float) (verticalOffset * 1.5f
                + (1 - COS_45) * horizontalRadius) : verticalOffset * 1.5f;
    }

    private void drawBorder(Canvas canvas, RectF bounds, float cornerRadius, Paint paint) {
        // diameter is computed from the radius before the half-pixel increase below.
        final float diameter = cornerRadius * 2 + 1;
        final float roundBoundsWidth = bounds.width() - diameter;
        final float roundBoundsHeight = bounds.height() - diameter;
        // Radii below 1 skip the arcs and strips, leaving only the center rectangle.
        if (cornerRadius >= 1f) {
            cornerRadius += .5f;
            RectF cornerRectangle = SHARED_ARC_RECT;
            cornerRectangle.set(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius);
            final int saved = canvas.save();
            // Starting at the top-left arc center, each translate by the straight width or height
            // plus a 90° turn moves to the next corner clockwise. This lets one arc rectangle and
            // one start angle cover all four corners.
            canvas.translate(bounds.left + cornerRadius, bounds.top + cornerRadius);
            canvas.drawArc(cornerRectangle, 180, 90, true, paint);
            canvas.translate(roundBoundsWidth, 0);
            canvas.rotate(90f);
            canvas.drawArc(cornerRectangle, 180, 90, true, paint);
            canvas.translate(roundBoundsHeight, 0);
            canvas.rotate(90f);
            canvas.drawArc(cornerRectangle, 180, 90, true, paint);
            canvas.translate(roundBoundsWidth, 0);
            canvas.rotate(90f);
            canvas.drawArc(cornerRectangle, 180, 90, true, paint);
            canvas.restoreToCount(saved);
            //draw top and bottom pieces
            canvas.drawRect(bounds.left + cornerRadius - 1, bounds.top, bounds.right - cornerRadius + 1,
                    bounds.top + cornerRadius, paint);
            // Both strips reach one pixel past the arc centers on each side.
            canvas.drawRect(bounds.left + cornerRadius - 1, bounds.bottom - cornerRadius + 1,
                    bounds.right - cornerRadius + 1, bounds.bottom, paint);
        }
        // center
        canvas.drawRect(bounds.left, bounds.top + Math.max(0, cornerRadius - 1), bounds.right,
                bounds.bottom - cornerRadius + 1, paint);
    }

    private void drawShadow(Canvas canvas) {

        // The straight band spans from the outer ring edge at -cornerRadius - outerInset to
        // -cornerRadius.
        float edgeShadowTop = -cornerRadius - outerInset;
        // Corner centers sit this far inside the bounds; for example, radius 8 and verticalOffset
        // 4 give 8 + 1 + 2 = 11.
        float inset = cornerRadius + edgePadding + verticalOffset / 2;
        // A side no longer than two insets gets no straight band, only its corners.
        final boolean drawHorizontalEdges = (bounds.width() - 2 * inset) > 0;
        final boolean drawVerticalEdges = (bounds.height() - 2 * inset) > 0;

        // LT
        int saved = canvas.save();
        canvas.translate(bounds.left + inset, bounds.top + inset);
        canvas.drawPath(cornerPath, cornerPaint);
        if (drawHorizontalEdges) {
            canvas.drawRect(0, edgeShadowTop, bounds.width() - 2 * inset, -cornerRadius,
                    edgePaint);
        }
        canvas.restoreToCount(saved);

        // RB
        saved = canvas.save();
        canvas.translate(bounds.right - inset, bounds.bottom - inset);
        // Each later corner rotates the canvas so the same top-left path and band can be reused;
        // after 180° the band runs along the bottom.
        canvas.rotate(180f);
        canvas.drawPath(cornerPath, cornerPaint);
        if (drawHorizontalEdges) {
            canvas.drawRect(0, edgeShadowTop, bounds.width() - 2 * inset, -cornerRadius,
                    edgePaint);
        }
        canvas.restoreToCount(saved);

        // LB
        saved = canvas.save();
        canvas.translate(bounds.left + inset, bounds.bottom - inset);
        // After a 270° or 90° turn the band runs along a vertical side, so its length uses the
        // height.
        canvas.rotate(270f);
        canvas.drawPath(cornerPath, cornerPaint);
        if (drawVerticalEdges) {
            canvas.drawRect(0, edgeShadowTop, bounds.height() - 2 * inset, -cornerRadius,
                    edgePaint);
        }
        canvas.restoreToCount(saved);

        // RT
        saved = canvas.save();
        canvas.translate(bounds.right - inset, bounds.top + inset);
        canvas.rotate(90f);
        canvas.drawPath(cornerPath, cornerPaint);
        if (drawVerticalEdges) {
            canvas.drawRect(0, edgeShadowTop, bounds.height() - 2 * inset, -cornerRadius,
                    edgePaint);
        }
        canvas.restoreToCount(saved);

        // draw edge
        RectF edgeRect = new RectF(bounds.left + edgePadding + verticalOffset / 2,
                bounds.top + edgePadding + verticalOffset / 2,
                bounds.right - (edgePadding + verticalOffset / 2),
                bounds.bottom - (edgePadding + verticalOffset / 2));
        // Fills a rounded rectangle with edgePaint, inset by edgePadding plus half of
        // verticalOffset, underneath the content drawn afterwards.
        canvas.drawRoundRect(edgeRect, cornerRadius, cornerRadius, edgePaint);
    }

    @Override
    public void draw(Canvas canvas) {
        // Geometry is rebuilt lazily here, so bounds or shadow changes cost nothing until the next
        // draw.
        if (dirty) {
            updateBounds(getBounds());
            dirty = false;
        }
        // Only the shadow is shifted down, by half of verticalOffset (2 px for 4). The shift is
        // undone before the content is drawn.
        canvas.translate(0, verticalOffset / 2);
        drawShadow(canvas);
        canvas.translate(0, -verticalOffset / 2);
        drawBorder(canvas, bounds, cornerRadius, contentPaint);
    }
}
