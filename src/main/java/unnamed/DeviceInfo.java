package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    /**
     * The mobile network's type (TelephonyManager.NETWORK_TYPE_*), or 0 when the active network is
     * not mobile or there is none.
     */
    public static int getMobileNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getSubtype() : 0;
    }
}
