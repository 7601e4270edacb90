package unnamed;

import androidx.annotation.NonNull;

interface ResultCallback {
    /**
     * Both result and meta are annotated non-null.
     */
    void onResult(@NonNull r92 result, @NonNull ep2 meta);
}
