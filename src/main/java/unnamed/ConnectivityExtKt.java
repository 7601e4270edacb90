/*
 * Extension-style helpers over ConnectivityManager and NetworkCapabilities: each checks that its
 * receiver, reported as "<this>", is non-null, then makes one platform call.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import kotlin.jvm.internal.Intrinsics;

public abstract class ConnectivityExtKt {
    public static final NetworkCapabilities getCapabilitiesOf(ConnectivityManager getCapabilitiesOf, Network network) {
        Intrinsics.checkNotNullParameter(getCapabilitiesOf, "<this>");
        // getNetworkCapabilities returns null for an unknown network, so callers must check the
        // result.
        return getCapabilitiesOf.getNetworkCapabilities(network);
    }

    public static final boolean hasCapabilityOf(NetworkCapabilities hasCapabilityOf, int capability) {
        Intrinsics.checkNotNullParameter(hasCapabilityOf, "<this>");
        return hasCapabilityOf.hasCapability(capability);
    }

    public static final void unregisterCallback(ConnectivityManager unregisterCallback, ConnectivityManager.NetworkCallback networkCallback) {
        Intrinsics.checkNotNullParameter(unregisterCallback, "<this>");
        // The callback is null-checked too, so a null one fails here rather than in the platform
        // call.
        Intrinsics.checkNotNullParameter(networkCallback, "networkCallback");
        unregisterCallback.unregisterNetworkCallback(networkCallback);
    }
}
