package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads icons in the theme of the given context.
 */
public class IconCache {
    private final Context context;

    public IconCache(Context context) {
        this.context = context;
    }

    public Drawable getDrawable(int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
