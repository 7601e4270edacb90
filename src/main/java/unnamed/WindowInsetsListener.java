package unnamed;

import android.view.View;

/**
 * Callback given a view and its insets. It returns the InsetsCompat to use from then on.
 */
public interface WindowInsetsListener {

    InsetsCompat onApplyWindowInsets(View v, InsetsCompat insets);
}
