package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InstallReferrerServiceProxy implements IInterface {
    private final String descriptor;
    private final IBinder remote;

    protected InstallReferrerServiceProxy(IBinder binder) {
        this.remote = binder;
        this.descriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
    }

    public final IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel newRequestParcel() {
        Parcel obtain = Parcel.obtain();
        // The interface token must come before any arguments so the remote side can check the
        // descriptor.
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    /**
     * Sends code 1 and returns the reply, which the caller must recycle. The request is always
     * recycled, and the reply too on a RuntimeException or RemoteException.
     */
    protected final Parcel transactAndRead(Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(1, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException | RemoteException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }
}
