/*
 * Once the base readiness check passes and resourceId is set, the task decodes that resource into
 * a bitmap. It then shows the bitmap in the target ImageView as an AvatarDrawable.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class ResourceImageTask extends ImageTask {
    @Override
    public void run() {
        applyResourceImage();
    }

    @Override
    public boolean isReady() {
        return super.isReady() && resourceId != null;
    }

    private void applyResourceImage() {
        if (!isReady()) {
            return;
        }
        ImageView imageView = (ImageView) targetRef.get();
        Bitmap bitmap = BitmapFactory.decodeResource(imageView.getContext().getResources(), ((Integer) resourceId).intValue());
        imageView.setImageDrawable(new AvatarDrawable(imageView.getContext(), bitmap));
    }
}
