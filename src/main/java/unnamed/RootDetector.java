package unnamed;

import java.io.File;

/** Whether the device is rooted: an su binary in one of the usual places. */
public final class RootDetector {
    private static final String[] PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sd/xbin/su"};

    private RootDetector() {
    }

    public static boolean check() {
        for (String path : PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
