package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's screens: inflates getLayoutId() and lets the screen set up its views in
 * onInitViews once the content view exists.
 */
public abstract class LoadingScreenBase extends Fragment {
    private View contentView;

    protected abstract int getLayoutId();

    protected abstract void onInitViews();

    protected final View getContentView() {
        return contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitViews();
    }
}
