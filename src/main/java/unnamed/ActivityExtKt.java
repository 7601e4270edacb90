/*
 * Exposes getActivityScope, a static helper that rejects a null activity and then delegates scope
 * creation to ActivityScopes.create.
 */
package unnamed;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

abstract class ActivityExtKt {
    public static final Scope getActivityScope(Activity receiver, int activityId) {
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        return ActivityScopes.create(receiver, activityId);
    }
}
