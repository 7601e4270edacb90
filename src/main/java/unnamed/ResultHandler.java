package unnamed;

import android.content.Intent;

/**
 * Gets every activity result that BaseActivity receives.
 */
public interface ResultHandler {
    void handle(int requestCode, int resultCode, Intent data);
}
