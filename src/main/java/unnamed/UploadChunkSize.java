/*
 * Picks the upload chunk size from the mobile network type: 4096 for GPRS, EDGE, UMTS and EVDO
 * rev. 0, and 1047552 for any other type.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

public abstract class UploadChunkSize {
    public static int forNetwork(Context context) {
        int result = DeviceInfo.getMobileNetworkType(context);
        if (result == TelephonyManager.NETWORK_TYPE_GPRS || result == TelephonyManager.NETWORK_TYPE_EDGE
                || result == TelephonyManager.NETWORK_TYPE_UMTS || result == TelephonyManager.NETWORK_TYPE_EVDO_0) {
            return 4096;
        }
        return 1047552;
    }
}
