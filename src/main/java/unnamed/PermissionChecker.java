package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.util.ObjectsCompat;

/**
 * Helper for accessing features in {@link android.Manifest.permission}.
 */
public abstract class PermissionChecker {

    /**
     * Like {@link android.content.Context#checkPermission}, but also checks the permission's app op.
     *
     * @return granted (0), denied (-1) or denied by app op (-2).
     */
    public static int checkPermission(@NonNull Context context,
            @NonNull String permission, int pid, int uid,
            @Nullable String packageName) {
        // A plain permission denial returns before any app-op check.
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }
        String op = AppOpsManagerCompat.permissionToOp(permission);
        // A permission with no app op is granted on the permission check alone.
        if (op == null) {
            return PackageManager.PERMISSION_GRANTED;
        }
        // With no package name, the first package sharing the uid is used; a uid with no packages
        // is denied.
        if (packageName == null) {
            String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
            if (packageNames == null || packageNames.length <= 0) {
                return PackageManager.PERMISSION_DENIED;
            }
            packageName = packageNames[0];
        }
        int callingUid = Process.myUid();
        String callingPackageName = context.getPackageName();
        int mode;
        // The app's own uid and package take the checkOrNoteProxyOp path; any other caller takes noteProxyOpNoThrow.
        if (callingUid == uid && ObjectsCompat.equals(callingPackageName, packageName)) {
            mode = AppOpsManagerCompat.checkOrNoteProxyOp(context, uid, op, packageName);
        } else {
            mode = AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName);
        }
        // Only mode 0 is granted; any other mode returns -2.
        if (mode == 0) {
            return PackageManager.PERMISSION_GRANTED;
        }
        // denied by app op
        return -2;
    }

    /**
     * Like {@link #checkPermission} but with the same uid/pid as the app's context.
     */
    public static int checkPermissionForCurrentProcess(@NonNull Context context,
            @NonNull String permission) {
        return checkPermission(context, permission, Process.myPid(), Process.myUid(),
                context.getPackageName());
    }

}
