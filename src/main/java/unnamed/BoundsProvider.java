package unnamed;

import android.graphics.Rect;

/**
 * Lets callers ask an object for a rectangle describing its bounds.
 */
public interface BoundsProvider {

    /**
     * Returns the current bounds.
     */
    Rect getBounds();
}
