package unnamed;

import android.app.Activity;

public final class MultiWindowChecker {
   public static final MultiWindowChecker INSTANCE = new MultiWindowChecker();

   private MultiWindowChecker() {
   }

   /**
    * Activity.isInMultiWindowMode exists from API 24, so callers must check the level first.
    */
   public final boolean isInMultiWindowMode(Activity activity) {
      NullChecks.checkParameter(activity, "activity");
      return activity.isInMultiWindowMode();
   }
}
