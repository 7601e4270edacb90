package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet with its layout: subclasses name the layout and bind its views in
 * onViewCreatedContent. Shown as a dialog it is a sheet; added to a container it is a screen part.
 */
public abstract class BaseBottomSheetFragment extends BottomSheetDialogFragment {
    protected abstract int getLayoutId();

    public abstract String getFragmentName();

    protected abstract void onViewCreatedContent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreatedContent();
    }

    protected View findView(int id) {
        return requireView().findViewById(id);
    }
}
