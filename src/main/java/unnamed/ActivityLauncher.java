/*
 * Creates an application handle from the given context when constructed, and pairs it with a state
 * callback that receives this launcher. The host activity arrives later through setActivity and is
 * kept only as a weak reference.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class ActivityLauncher implements ActivityResultListener, ActivityBound {
    public static final Companion Companion = new Companion(null);
    /**
     * A weak reference does not keep a finished activity alive. Stays null until setActivity
     * receives a non-null activity.
     */
    private WeakReference activityRef;
    private final AppHandle handle;
    private final StateCallback callbacks;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ActivityLauncher(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        AppHandle created = AppHandles.create(context);
        Intrinsics.checkNotNullExpressionValue(created, "create(...)");
        this.handle = created;
        this.callbacks = new LauncherStateCallback(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void setActivity(FragmentActivity activity) {
        // A null activity clears the reference instead of wrapping null.
        this.activityRef = activity != null ? new WeakReference<>(activity) : null;
    }
}
