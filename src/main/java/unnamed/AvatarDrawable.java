package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

/**
 * A user's or chat's avatar picture.
 */
public class AvatarDrawable extends BitmapDrawable {

    public AvatarDrawable(Context context, Bitmap bitmap) {
        super(context.getResources(), bitmap);
    }

    /** 0 draws the picture square, else the radius of its corners as a part of its width. */
    private float cornerPart;

    /** Round mask: a user's avatar. */
    public void applyMask() {
        cornerPart = 0.5f;
        invalidateSelf();
    }

    /** Rounded-square mask: a group's or channel's avatar. */
    public void applyGroupMask() {
        cornerPart = 0.2f;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (cornerPart == 0) {
            super.draw(canvas);
            return;
        }
        Path mask = new Path();
        float radius = getBounds().width() * cornerPart;
        mask.addRoundRect(new RectF(getBounds()), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mask);
        super.draw(canvas);
        canvas.restore();
    }

    /** Draws the picture again. */
    public void refresh() {
        invalidateSelf();
    }
}
