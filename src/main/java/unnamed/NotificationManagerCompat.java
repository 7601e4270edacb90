/*
 * Wraps the system NotificationManager for one Context and answers whether the app may post
 * notifications. On API 24 and later the question goes to NotificationManager through Api24Impl.
 * Older versions ask AppOpsManager, by reflection, for the post-notification op of this app's uid
 * and package. cancelAll forwards to the manager.
 */
package unnamed;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public final class NotificationManagerCompat {
    private final Context context;
    private final NotificationManager notificationManager;

    /**
     * Private; instances come from from(), and each call builds a new wrapper.
     */
    private NotificationManagerCompat(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @NonNull
    public static NotificationManagerCompat from(@NonNull Context context) {
        return new NotificationManagerCompat(context);
    }

    public boolean areNotificationsEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Api24Impl.areNotificationsEnabled(notificationManager);
        } else {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                // checkOpNoThrow and the OP_POST_NOTIFICATION constant are looked up by name.
                // Field.get ignores its argument for a static field.
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                // Enabled only when the returned mode equals MODE_ALLOWED; any other mode, such as
                // MODE_IGNORED, reads as disabled.
                return ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg)) == AppOpsManager.MODE_ALLOWED;
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException
                    | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                // A failure anywhere in the reflective check counts as enabled, so the method
                // answers true when the check cannot run.
                return true;
            }
        }
    }

    /**
     * Holds calls to NotificationManager methods added in API 24; areNotificationsEnabled reaches
     * this class only behind the SDK_INT check.
     */
    abstract static class Api24Impl {

        static boolean areNotificationsEnabled(NotificationManager notificationManager) {
            return notificationManager.areNotificationsEnabled();
        }

        static int getImportance(NotificationManager notificationManager) {
            return notificationManager.getImportance();
        }

    }

    private static final Object sLock = new Object();

    private static Set sEnabledPackages = new HashSet<>();

    private static final Object sEnabledListenersLock = new Object();

    public void cancelAll() {
        notificationManager.cancelAll();
    }
}
