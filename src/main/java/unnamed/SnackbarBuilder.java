/*
 * Creates an indefinite snackbar on the view and registers itself on the owner's lifecycle, so
 * onStart shows it and onStop dismisses it. Setters return this for chaining; setIcon installs the
 * action button, whose click runs the action set at click time.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.snackbar.Snackbar;

/**
 * A snackbar on the given view that stays while its owner is started: shown on start, dismissed on
 * stop. The icon is the action's button; tapping it runs the action.
 */
public class SnackbarBuilder implements DefaultLifecycleObserver {
    private final Activity activity;
    private final Snackbar snackbar;
    private Runnable action;

    public SnackbarBuilder(Activity activity, LifecycleOwner owner, View view) {
        this.activity = activity;
        // Empty text until setMessage; LENGTH_INDEFINITE keeps it up until onStop dismisses it.
        this.snackbar = Snackbar.make(view, "", Snackbar.LENGTH_INDEFINITE);
        owner.getLifecycle().addObserver(this);
    }

    public SnackbarBuilder setMessage(int resId) {
        snackbar.setText(activity.getString(resId));
        return this;
    }

    public SnackbarBuilder setIcon(int resId) {
        // The button's label is the cancel string, with the icon drawn before it.
        snackbar.setAction(android.R.string.cancel, v -> {
            if (action != null) action.run();
        });
        ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action))
                .setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    public SnackbarBuilder setAction(Runnable action) {
        // Can be set before or after setIcon, since the click reads this field.
        this.action = action;
        return this;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        snackbar.show();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        snackbar.dismiss();
    }
}
