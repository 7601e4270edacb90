/*
 * Gives DialogFragment screens a fixed lifecycle: onAttach runs injectIfNeeded, onCreateView
 * inflates getLayoutId(), and onViewCreated then calls setupScreen. It creates a Hilt fragment
 * component manager lazily and hands Hilt's view-model factory to the fragment. It also has
 * null-tolerant helpers that show and hide views and toast messages.
 */
package unnamed;

import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import net.syronix.mql5channels.ui.screens.LoginScreen;

/**
 * Base of screens that inflate getLayoutId() and set up their views in setupScreen() once the view
 * exists. It is also LoginScreen's Hilt base: injectIfNeeded() injects LoginScreen's fields when it
 * attaches; a subclass with a Hilt base of its own overrides injectIfNeeded().
 */
public abstract class BaseFragment extends DialogFragment implements GeneratedComponentManager<Object> {
    /**
     * Created on first use by generatedComponent; volatile makes the stored reference visible to
     * other threads.
     */
    private volatile FragmentComponentManager componentManager;
    private boolean injected = false;

    public BaseFragment() {
    }

    public BaseFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    protected abstract int getLayoutId();

    protected void setupScreen() {
    }

    protected View findView(int id) {
        // getView is null before onCreateView and after the view is destroyed, so lookups then
        // return null instead of throwing.
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    protected void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public String getFragmentTag() {
        return getClass().getSimpleName();
    }

    protected void hide(View view) {
        if (view != null) {
            // GONE rather than INVISIBLE, so the view also gives up its layout space.
            view.setVisibility(View.GONE);
        }
    }

    protected void hideViews(View... views) {
        // Null entries are passed on and skipped by hide.
        for (View view : views) {
            hide(view);
        }
    }

    protected void setVisible(View view, boolean visible) {
        if (visible) {
            showView(view);
        } else {
            hide(view);
        }
    }

    /** Shows the text of textRes, formatted with the arguments, as a toast. */
    protected void showError(int textRes, Object... args) {
        // getString fills the arguments into the text; requireContext throws when the fragment is
        // not attached.
        Toast.makeText(requireContext(), getString(textRes, args), Toast.LENGTH_LONG).show();
    }

    protected void showMessage(int textRes) {
        // Same long toast as showError, with no format arguments.
        showError(textRes);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs after super.onAttach, so the fragment already has its host when its component is
        // looked up.
        injectIfNeeded();
    }

    protected void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((LoginScreen_GeneratedInjector) generatedComponent()).injectLoginScreen((LoginScreen) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Object generatedComponent() {
        if (componentManager == null) {
            componentManager = new FragmentComponentManager(this);
        }
        // Later calls reuse the same manager, which hands back its component.
        return componentManager.generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory with Hilt's, so Hilt view models get their dependencies and
        // others fall back to the default.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so findView works inside setupScreen.
        setupScreen();
    }
}
