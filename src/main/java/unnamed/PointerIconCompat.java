/*
 * Wraps a platform PointerIcon for a system pointer style. On API 24 and later create looks the
 * icon up; earlier versions get a wrapper holding null.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.PointerIcon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final public class PointerIconCompat {

    /**
     * Null below API 24, so getPointerIcon returns null there.
     */
    private final PointerIcon mPointerIcon;

    private PointerIconCompat(PointerIcon icon) {
        mPointerIcon = icon;
    }

    /**
     * Keeps the PointerIcon calls, added in API 24, in one place; create reaches getSystemIcon
     * only behind its SDK_INT check.
     */
    abstract static class Api24Impl {

        static PointerIcon create(Bitmap bitmap, float hotSpotX, float hotSpotY) {
            return PointerIcon.create(bitmap, hotSpotX, hotSpotY);
        }

        static PointerIcon getSystemIcon(Context context, int type) {
            return PointerIcon.getSystemIcon(context, type);
        }

        static PointerIcon load(Resources resources, int resourceId) {
            return PointerIcon.load(resources, resourceId);
        }
    }

    @NonNull
    public static PointerIconCompat create(@NonNull Context context, int style) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return new PointerIconCompat(Api24Impl.getSystemIcon(context, style));
        } else {
            return new PointerIconCompat(null);
        }
    }

    @Nullable
    public Object getPointerIcon() {
        return mPointerIcon;
    }
}
