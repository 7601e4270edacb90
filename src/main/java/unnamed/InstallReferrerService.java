/*
 * Binder interface with one call that sends a Bundle and receives a Bundle. Stub.asInterface
 * chooses between an in-process implementation and a proxy that marshals the call through the
 * binder.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InstallReferrerService extends IInterface {
    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

    abstract class Stub extends BinderStub implements InstallReferrerService {

        public static InstallReferrerService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // The descriptor string must match the service side. A local object registered under
            // it means caller and service share a process, so no marshalling is needed.
            IInterface localInterface = iBinder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if (localInterface instanceof InstallReferrerService) {
                return (InstallReferrerService) localInterface;
            }
            return new InstallReferrerServiceProxy(iBinder);
        }

        public static class InstallReferrerServiceProxy extends BinderProxyBase implements InstallReferrerService {
            InstallReferrerServiceProxy(IBinder iBinder) {
                super(iBinder);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Parcel request = newRequestParcel();
                ParcelCodec.write(request, bundle);
                Parcel reply = transactAndRead(request);
                Bundle result = (Bundle) ParcelCodec.read(reply, Bundle.CREATOR);
                // The reply is recycled only after the Bundle has been read out of it.
                reply.recycle();
                return result;
            }
        }
    }
}
