package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.strictmode.Violation;

import kotlin.jvm.internal.Intrinsics;

/**
 * Raised when a fragment is reused with a previous ID.
 *
 * @param previousFragmentId the previous ID of the fragment.
 */
public final class FragmentReusedException extends Violation {
    /**
     * Kept alongside the message so handlers can read which ID the fragment was last used with.
     */
    private final String previousFragmentId;

    public FragmentReusedException(final Fragment fragment, final String previousFragmentId) {
        super(fragment, "Attempting to reuse fragment " + fragment + " with previous ID " + previousFragmentId);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(previousFragmentId, "previousFragmentId");
        this.previousFragmentId = previousFragmentId;
    }
}
