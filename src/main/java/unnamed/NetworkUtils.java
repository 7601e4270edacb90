/*
 * Provides two static network helpers that take a Context. One reports whether the active network
 * is connected or connecting, and answers true when the connectivity service cannot be obtained.
 * The other builds a semicolon-separated list with one label per network from getAllNetworks:
 * Wi-Fi becomes "wifi", and other networks are named by their mobile subtype. Failures in the
 * second give an empty or partial string instead of an exception.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public abstract class NetworkUtils {

    public static boolean isNetworkAvailable(Context con) {
        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (RuntimeException e) {
        }
        // A missing or failed ConnectivityManager counts as available, so the answer leans toward
        // true when the service cannot be reached.
        if (cm == null) {
            return true;
        } else {
            // Otherwise only the active network decides: connecting counts as connected, and no
            // active network gives false.
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnectedOrConnecting()) {
                ni.isRoaming();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Example: one Wi-Fi and one LTE network give "wifi;lte", in the order returned by
     * getAllNetworks.
     */
    public static String getNetworkType(Context context) {
        StringBuilder networkType = new StringBuilder();
        // A null context yields an empty string.
        if (context == null) {
            return networkType.toString();
        } else {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Without a TelephonyManager nothing is listed and the result is empty, even when
                // Wi-Fi is up.
                if (manager != null) {
                    boolean first = true;

                    NetworkInfo info;
                    // A null cm throws here and is caught below, giving an empty string.
                    for(Network network : cm.getAllNetworks()) {
                        info = cm.getNetworkInfo(network);
                        // Networks with null info are skipped and get no separator.
                        if (info  != null) {

                            String networkName;
                            switch (info.getType()) {
                                case ConnectivityManager.TYPE_WIFI: {
                                    // first puts a ";" before every entry except the first one
                                    // written.
                                    if (!first) {
                                        networkType.append(";");
                                    }
                                    networkName = "wifi";
                                    break;
                                }
                                // Every type other than Wi-Fi is classified by its subtype alone.
                                default: {
                                    // A subtype not matched below leaves the name empty, yet an
                                    // entry is still written, so Wi-Fi plus such a network gives
                                    // "wifi;".
                                    networkName = "";
                                    int networkSubtype = info.getSubtype();
                                    if (!first){
                                        networkType.append(";");
                                    };
                                    switch (networkSubtype) {
                                        case TelephonyManager.NETWORK_TYPE_UMTS:
                                        case TelephonyManager.NETWORK_TYPE_CDMA:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                                        case TelephonyManager.NETWORK_TYPE_HSPA:
                                        case TelephonyManager.NETWORK_TYPE_IDEN:
                                        case TelephonyManager.NETWORK_TYPE_HSPAP: {
                                            networkName = "cdma";
                                            break;
                                        }
                                        case TelephonyManager.NETWORK_TYPE_GPRS:
                                        case TelephonyManager.NETWORK_TYPE_EDGE: {
                                            networkName = "gprs";
                                            break;
                                        }
                                        case TelephonyManager.NETWORK_TYPE_LTE:
                                        case TelephonyManager.NETWORK_TYPE_EHRPD: {
                                            networkName = "lte";
                                            break;
                                        }

                                        // NETWORK_TYPE_NR
                                        case 20: {
                                            networkName = "5g";
                                            break;
                                        }
                                    }
                                }
                            }
                            // Each network with non-null info adds exactly one entry, which may be
                            // empty.
                            networkType.append(networkName);
                            first = false;
                        }
                    }
                }
            }  catch (Exception e) {
            }

            // If an exception occurs partway, the entries appended before it are still returned.
            return networkType.toString();
        }
    }

}
