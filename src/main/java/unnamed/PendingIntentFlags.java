package unnamed;

import android.content.Context;

public abstract class PendingIntentFlags {
    public static int getFlags(Context context) {
        int result = DeviceInfo.getType(context);
        if (result == 1 || result == 2 || result == 3 || result == 5) {
            return 4096;
        }
        return 1047552;
    }
}
