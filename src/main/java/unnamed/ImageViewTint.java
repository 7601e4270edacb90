/*
 * Static tint helpers for ImageView that forward each call to the nested Api21Impl. Api21Impl
 * calls the ImageView tint getters and setters directly; those methods exist on the platform from
 * API level 21.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.ImageView;

public abstract class ImageViewTint {

    public static ColorStateList getImageTintList(ImageView view) {
        return ImageViewTint.Api21Impl.getImageTintList(view);
    }

    public static PorterDuff.Mode getImageTintMode(ImageView imageView) {
        return ImageViewTint.Api21Impl.getImageTintMode(imageView);
    }

    public static void setImageTintList(ImageView view, ColorStateList list) {
        ImageViewTint.Api21Impl.setImageTintList(view, list);
    }

    public static void setImageTintMode(ImageView view, PorterDuff.Mode mode) {
        ImageViewTint.Api21Impl.setImageTintMode(view, mode);
    }

    /**
     * Package-private holder for the direct platform calls. Within this class, the outer public
     * methods are its only callers.
     */
    abstract static class Api21Impl {

        static ColorStateList getImageTintList(ImageView view) {
            return view.getImageTintList();
        }

        static PorterDuff.Mode getImageTintMode(ImageView view) {
            return view.getImageTintMode();
        }

        static void setImageTintList(ImageView view, ColorStateList list) {
            view.setImageTintList(list);
        }

        static void setImageTintMode(ImageView view, PorterDuff.Mode mode) {
            view.setImageTintMode(mode);
        }
    }
}
