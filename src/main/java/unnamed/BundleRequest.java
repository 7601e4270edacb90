/*
 * Request whose result is the response's nested "data" bundle, or Bundle.EMPTY when that key is
 * absent; isOneWay always returns false.
 */
package unnamed;

import android.os.Bundle;

final class BundleRequest extends ServiceRequest {
    BundleRequest(int requestId, int type, Bundle bundle) {
        super(requestId, type, bundle);
    }

    @Override
    final void handleResponse(Bundle bundle) {
        Bundle data = bundle.getBundle("data");
        setResult(data == null ? Bundle.EMPTY : data);
    }

    @Override
    final boolean isOneWay() {
        return false;
    }
}
