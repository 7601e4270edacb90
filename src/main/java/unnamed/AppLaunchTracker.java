package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import net.syronix.mql5channels.R;

/**
 * Counts the app's plain launches (those not opened by a push); a user who keeps coming back is
 * asked once to rate the app.
 */
public final class AppLaunchTracker {
    private AppLaunchTracker() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("app_launches", Context.MODE_PRIVATE);
    }

    /** Records this launch and returns how many there have been. */
    public static int getLaunchCount(Context context) {
        int count = preferences(context).getInt("count", 0) + 1;
        preferences(context).edit().putInt("count", count).apply();
        return count;
    }

    public static void handleFrequentLaunch(Activity activity) {
        if (preferences(activity).getBoolean("rate_asked", false)) {
            return;
        }
        preferences(activity).edit().putBoolean("rate_asked", true).apply();
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_app, (dialog, which) -> new ProfileRepository().openUrl(activity,
                        "market://details?id=" + activity.getPackageName()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
