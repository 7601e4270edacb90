package unnamed;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * A prompt tied to a screen's lifecycle: it shows when the screen starts, and its button runs the
 * confirm action.
 */
public class RequestBuilder implements DefaultLifecycleObserver {
    private final Activity activity;
    private int messageRes;
    private int iconRes;
    private Runnable onConfirm;

    public RequestBuilder(Activity activity, FragmentManager fragmentManager, Lifecycle lifecycle) {
        this.activity = activity;
        lifecycle.addObserver(this);
    }

    public RequestBuilder setMessage(int messageRes) {
        this.messageRes = messageRes;
        return this;
    }

    public RequestBuilder setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public RequestBuilder onConfirm(Runnable onConfirm) {
        this.onConfirm = onConfirm;
        return this;
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        new MaterialAlertDialogBuilder(activity).setIcon(iconRes).setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                })
                .show();
    }
}
