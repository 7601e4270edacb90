/*
 * Builds a fragment strict-mode violation for the offending fragment, with a message naming that
 * fragment, the expected parent and the container ID. It also stores the parent and the ID in
 * fields.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.strictmode.Violation;

import kotlin.jvm.internal.Intrinsics;

/**
 * Thrown when attempting to nest a fragment within the view of a parent fragment without using
 * the parent's childFragmentManager.
 */
public final class ChildFragmentNestingException extends Violation {
    private final Fragment expectedParent;
    private final int containerId;

    public ChildFragmentNestingException(Fragment fragment, Fragment expectedParentFragment,
            int containerId) {
        // Java requires super to run first, so the message is built before the null checks below;
        // a null argument is concatenated as "null" and then rejected.
        super(fragment,
                "Attempting to nest fragment " + fragment + " within the view of parent fragment "
                        + expectedParentFragment
                        + " via container with ID " + containerId
                        + " without using parent's childFragmentManager");
        // These checks throw for a null fragment or parent, so a constructed instance always holds
        // a non-null expectedParent.
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(expectedParentFragment, "expectedParentFragment");
        this.expectedParent = expectedParentFragment;
        this.containerId = containerId;
    }
}
