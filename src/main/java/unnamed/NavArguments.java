package unnamed;

import android.os.Bundle;

/**
 * Arguments of a screen, handed to the navigator as a bundle.
 */
public interface NavArguments {
    Bundle toBundle();
}
