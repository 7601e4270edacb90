/*
 * Callback for one event: origin, name and params may be null, creation time in milliseconds.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.Nullable;

public interface AnalyticsEventListener {

    void onEvent(
            @Nullable String origin, @Nullable String name, @Nullable Bundle params, long creationTimestampMillis);
}
