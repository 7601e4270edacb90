package unnamed;

import androidx.fragment.app.Fragment;

/**
 * Raised when a fragment is reused with a previous ID.
 *
 * @param previousFragmentId the previous ID of the fragment.
 */
public final class FragmentReusedException extends jw2 {
    /**
     * Kept alongside the message so handlers can read which ID the fragment was last used with.
     */
    private final String previousFragmentId;

    public FragmentReusedException(final Fragment fragment, final String previousFragmentId) {
        super(fragment, "Attempting to reuse fragment " + fragment + " with previous ID " + previousFragmentId);
        Intrinsics.e(fragment, "fragment");
        Intrinsics.e(previousFragmentId, "previousFragmentId");
        this.previousFragmentId = previousFragmentId;
    }
}
