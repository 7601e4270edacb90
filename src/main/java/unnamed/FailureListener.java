package unnamed;

import androidx.annotation.NonNull;

/**
 * Single-method callback; the exception is annotated non-null.
 */
public interface FailureListener {
    /**
     * Called when an operation fails.
     *
     * @param exception The exception that caused the failure.
     */
    void onFailure(@NonNull Exception exception);
}
