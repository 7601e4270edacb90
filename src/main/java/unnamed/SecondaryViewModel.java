package unnamed;

import androidx.lifecycle.ViewModel;

/**
 * The message-list screens' second view model, kept for the fragment's lifetime.
 */
public class SecondaryViewModel extends ViewModel {
}
