package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.ResourceManagerInternal;

/**
 * Static helpers that load a color state list through AppCompatResources and a drawable through
 * ResourceManagerInternal, both resolved against the given context.
 */
public abstract class ResourceCompat {

    public static ColorStateList getColorStateList(Context context, int colorRes) {
        return AppCompatResources.getColorStateList(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ResourceManagerInternal.get().getDrawable(context, drawableRes);
    }

}
