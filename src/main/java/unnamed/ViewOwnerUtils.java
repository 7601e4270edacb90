/*
 * Stores a LifecycleHolder as a view tag and finds the nearest one up the parent chain.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import kotlin.jvm.internal.Intrinsics;

public abstract class ViewOwnerUtils {
    // Walks up the view hierarchy until a view tagged with an owner is found.
    public static final LifecycleHolder get(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        while (view != null) {
            Object tag = view.getTag(OwnerTagIds.ownerTag);
            // Tags of another type are ignored, and the walk continues upward.
            LifecycleHolder owner = tag instanceof LifecycleHolder ? (LifecycleHolder) tag : null;
            if (owner != null) {
                return owner;
            }
            ViewParent parent = ViewParents.getParent(view);
            View parentView = parent instanceof View ? (View) parent : null;
            // The walk ends with null once a parent is not a View, as at the top of the hierarchy.
            view = parentView;
        }
        return null;
    }

    public static final void set(View view, LifecycleHolder owner) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // Passing null clears this view's owner, so get goes on to the ancestors.
        view.setTag(OwnerTagIds.ownerTag, owner);
    }
}
