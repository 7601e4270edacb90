package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.FragmentKt;

import net.syronix.mql5channels.R;

/**
 * Base for screens: subclasses give the layout and set up views in setupViews, after the root view
 * is stored and has its NavController.
 */
public abstract class BaseScreenFragment extends DialogFragment {

    private final int defaultValue = 1;

    protected ScreenToolBar toolBar;
    protected View screenView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the screen layout without attaching it to the container
        return inflater.inflate(
                getLayoutResId(),
                container,
                false
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // Generic find a view in the screen
    protected View findViewInScreen(int viewId) {
        // Works only after onViewCreated has stored the screen view.
        return findChildView(getScreenView(), viewId);
    }

    // Generic find a view from the parent/root container
    protected View findChildView(View root, int viewId) {
        // Returns null when no view with that id exists under root.
        View actionToolBar = root.findViewById(viewId);
        return actionToolBar;
    }

    protected int getColor(int color) {
        return ColorResolver.resolve(requireActivity(), color);
    }

    protected abstract int getLayoutResId();

    protected final View getScreenView() {
        return screenView;
    }

    protected final ScreenToolBar getToolBar() {
        return toolBar;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored first so setupViews and findViewInScreen can reach the root view.
        setScreenView(view);
        // Attach the fragment's NavController to the root view so it can be looked up from it.
        Navigation.setViewNavController(
                view,
                FragmentKt.findNavController(this)
        );
        // Let the subclass set up its views.
        setupViews();
    }

    // View setup lifecycle hooks.
    protected abstract void setupViews();

    // Creates a new toolbar for the screen view and stores it.
    protected final ScreenToolBar createToolBar() {
        View view = getScreenView();
        setToolBar(new ScreenToolBar((Toolbar) view.findViewById(R.id.toolbar)));
        return getToolBar();
    }

    protected final ScreenToolBar setTitleRes(int labelRoid) {
        String labelStr = getString(labelRoid);
        return setTitle(labelStr);
    }

    protected final ScreenToolBar setTitle(String label) {
        // Every title change builds a new toolbar through createToolBar, replacing the stored one.
        return createToolBar().setTitle(label);
    }

    protected final void setScreenView(View view) {
        this.screenView = view;
    }

    protected final void setToolBar(ScreenToolBar toolbar) {
        this.toolBar = toolbar;
    }

    protected View showView(View view) {
        if (view != null) {
            // A null view is returned unchanged.
            view.setVisibility(View.VISIBLE /*0*/);
        }
        return view;
    }

    public String getScreenTag() {
        return getClass().getSimpleName();
    }

    /** Closes the screen, shown as a dialog. */
    protected void goBack() {
        dismiss();
    }

    protected void showViews(View... views) {
        for (View view : views) {
            showView(view);
        }
    }

    protected void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    protected void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void showToastRes(int textRes) {
        Toast.makeText(requireContext(), textRes, Toast.LENGTH_SHORT).show();
    }

    /** The screen's list, the view with the id list. */
    protected View getListView() {
        return findViewInScreen(R.id.list);
    }

    /** Called when a dialog that the screen opened is closed. */
    protected void onDialogDismissed() {
    }
}
