/*
 * Stateless singleton that reports whether an activity is in multi-window mode, rejecting a null
 * activity before asking the platform.
 */
package unnamed;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

public final class MultiWindowChecker {
   public static final MultiWindowChecker INSTANCE = new MultiWindowChecker();

   private MultiWindowChecker() {
   }

   public final boolean isInMultiWindowMode(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      return activity.isInMultiWindowMode();
   }
}
