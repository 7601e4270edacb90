package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse;

public final class ModuleInstallIntentResponseCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // The loop stops at end, which is read before any field.
        int end = z52.L(parcel);
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < end) {
            int header = z52.C(parcel);
            // Only a header for which z52.v gives 1 is read as the PendingIntent. Other headers go
            // to z52.K, and when no header matches the response holds null.
            if (z52.v(header) != 1) {
                z52.K(parcel, header);
            } else {
                pendingIntent = (PendingIntent) z52.o(parcel, header, PendingIntent.CREATOR);
            }
        }
        z52.u(parcel, end);
        return new ModuleInstallIntentResponse(pendingIntent);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new ModuleInstallIntentResponse[i];
    }
}
