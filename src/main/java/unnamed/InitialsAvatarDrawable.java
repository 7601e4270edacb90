/*
 * Draws a chat avatar: a given bitmap stretched over the bounds, or, without one, a circle in a
 * colour taken from the name with the initials centered in white. prepare must run before draw to
 * choose that colour. The intrinsic size is 64dp on each side.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import net.syronix.channels.ChatUser;

/**
 * A round avatar: the picture when there is one, else the initials on the name's colour.
 */
public class InitialsAvatarDrawable extends Drawable {
    private final String initials;
    private final String name;
    private final Bitmap bitmap;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays 0, fully transparent, until prepare runs, so a drawable that was never prepared draws
     * only the white initials.
     */
    private int background;

    public InitialsAvatarDrawable(Context context, String initials, String name, Bitmap bitmap) {
        // Null initials and name become empty strings, so draw and prepare never get null.
        this.initials = initials == null ? "" : initials;
        this.name = name == null ? "" : name;
        this.bitmap = bitmap;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /** Picks the background colour from the name. */
    public void prepare() {
        background = ChatUser.generateAvatar(name)[0];
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bitmap != null) {
            // The bitmap is scaled into the full bounds rectangle, and no circle is drawn.
            canvas.drawBitmap(bitmap, null, bounds, paint);
            return;
        }
        paint.setColor(background);
        // The radius is half the shorter side: bounds of 128 by 100 give a circle of radius 50
        // centered in them.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, paint);
        paint.setColor(0xFFFFFFFF);
        // The text size is the shorter side divided by 2.5, so 128px bounds give 51.2px text.
        paint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative, so subtracting half of descent plus ascent lowers the baseline and
        // centers the glyphs vertically on the middle of the bounds.
        canvas.drawText(initials, bounds.exactCenterX(), bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // 64dp in pixels, truncated: at density 2.75 this gives 176.
        return (int) (64 * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (64 * density);
    }

    @Override
    public void setAlpha(int alpha) {
        // The alpha lives on the shared paint, so it applies both to the bitmap and to the circle,
        // though draw sets the colour again.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
