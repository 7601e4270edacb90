package unnamed;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.internal.Preconditions;

public class ActivityHost {
    private final Object target;

    /**
     * Throws ClassCastException unless isFragmentActivity() is true.
     */
    public final FragmentActivity getFragmentActivity() {
        return (FragmentActivity) this.target;
    }

    public final Activity getActivity() {
        return (Activity) this.target;
    }

    public final boolean isActivity() {
        return this.target instanceof Activity;
    }

    public final boolean isFragmentActivity() {
        return this.target instanceof FragmentActivity;
    }

    /**
     * target is always a non-null Activity, so isActivity() is always true.
     */
    public ActivityHost(Activity activity) {
        Preconditions.checkNotNull(activity, "Activity must not be null");
        this.target = activity;
    }

    /**
     * BaseActivity calls this on create and on every start; a plain host keeps the activity it was
     * made with.
     */
    public void attach(Activity activity) {
    }
}
