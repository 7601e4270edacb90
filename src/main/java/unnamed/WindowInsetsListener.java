package unnamed;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

/**
 * Callback given a view and its insets. It returns the WindowInsetsCompat to use from then on.
 */
public interface WindowInsetsListener {

    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
