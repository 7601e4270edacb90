/*
 * Static helpers that read device and install facts from a Context: an install-source query
 * string, permission checks, a DRM-provided device id, a hashed Android id and a screen-size test.
 * The methods share no state, and each returns false or null rather than throwing when context is
 * null or a lookup fails, except where noted.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public abstract class DeviceUtils {
    public static String getUtmParameters(Context context) {
        String str;
        PackageManager packageManager = context.getPackageManager();
        // A missing PackageManager or no recorded installer both yield "external-apk"; the Play
        // Store installer becomes "google-play", and any other installer name is kept as is.
        if (packageManager == null || (str = packageManager.getInstallerPackageName(context.getPackageName())) == null) {
            str = "external-apk";
        } else if ("com.android.vending".equals(str)) {
            str = "google-play";
        }
        // The inner format fixes the campaign and escapes %1$s for the outer call, so a null
        // installer gives "utm_source=external-apk&utm_campaign=external&utm_medium=organic".
        return String.format(String.format("utm_source=%%1$s&utm_campaign=%s&utm_medium=organic", "external"), str);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        return checkPermissions(context, permissions, true);
    }

    /**
     * Stops at the first permission not granted, logging it only when asked; an empty array
     * returns true.
     */
    public static boolean checkPermissions(Context context, String[] permissions, boolean logMissing) {
        for (String str : permissions) {
            if (context.checkSelfPermission(str) != 0) {
                if (logMissing) {
                    Logger.warn("Finteza SDK stopped. Need permission: " + str);
                }
                return false;
            }
        }
        return true;
    }

    public static String getDrmDeviceId(Context context) {
        UUID fromString = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");
        MediaDrm mediaDrm = null;
        try {
            mediaDrm = new MediaDrm(fromString);
            // Flag 2 is Base64.NO_WRAP, so the id comes back as one line; any failure is logged
            // and gives null, and the finally block still releases the MediaDrm.
            return Base64.encodeToString(mediaDrm.getPropertyByteArray("deviceUniqueId"), 2);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            return null;
        } finally {
            if (mediaDrm != null) {
                mediaDrm.release();
            }
        }
    }

    /**
     * Synchronized on the class, so concurrent callers hash one at a time; it returns null for a
     * null context or if MD5 is unavailable.
     */
    public static synchronized String getAndroidIdHash(Context context) {
        if (context == null) {
            return null;
        }
        String string = Settings.Secure.getString(context.getContentResolver(), "android_id");
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toHexString(b & 255));
            }
            return sb.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isLargeScreen(Context context) {
        if (context == null) {
            return false;
        }
        // Mask 15 isolates the screen size bits, and 3 or more means large or extra-large.
        return (context.getResources().getConfiguration().screenLayout & 15) >= 3;
    }
}
