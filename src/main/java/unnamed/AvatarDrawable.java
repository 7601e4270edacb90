package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A user's or chat's avatar picture.
 */
public class AvatarDrawable extends BitmapDrawable {

    public AvatarDrawable(Context context, Bitmap bitmap) {
        super(context.getResources(), bitmap);
    }

    /** Draws the picture again. */
    public void refresh() {
        invalidateSelf();
    }
}
