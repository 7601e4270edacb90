package unnamed;

import androidx.annotation.NonNull;

public interface ResultCallback<T> {
    /**
     * The result is annotated non-null.
     */
    void onResult(@NonNull T result);
}
