package unnamed;

import android.view.View;

/**
 * Base of the app's screens that set up their views in onInitViews once the content view exists.
 * Screens with injected fields get them in injectIfNeeded(), which their Hilt base overrides.
 */
public abstract class LoadingScreenBase extends BaseFragment {

    protected abstract void onInitViews();

    protected final View getContentView() {
        return getView();
    }

    @Override
    protected void setupScreen() {
        onInitViews();
    }

    @Override
    protected void injectIfNeeded() {
    }
}
