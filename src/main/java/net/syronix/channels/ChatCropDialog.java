package net.syronix.channels;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import unnamed.AvatarViewModel;
import unnamed.CropDialogFragment;

/**
 * The avatar editor (nav_avatar_editor): the tree's crop sheet, CropDialogFragment, as the part of
 * this screen. It crops the avatar of the view model of class VIEW_MODEL_CLASS kept by the back
 * stack entry NAV_BACK_STACK, puts the result back there and goes back; cancel goes back unchanged.
 */
public class ChatCropDialog extends HiltCropDialogBase {
    private AvatarViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_avatar_editor, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        Class<? extends AvatarViewModel> modelClass = (Class<? extends AvatarViewModel>) args.getSerializable("VIEW_MODEL_CLASS");
        viewModel = new ViewModelProvider(NavHostFragment.findNavController(this).getBackStackEntry(args.getInt("NAV_BACK_STACK"))).get(modelClass);
        setTitleRes(R.string.avatar_editor_title);
        getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                // the sheet closes itself on done and on cancel: the editor closes with it
                if (f instanceof CropDialogFragment && !isRemoving() && isResumed()) {
                    navigator.navigateUp(ChatCropDialog.this);
                }
            }
        }, false);
        if (savedInstanceState == null) {
            CropDialogFragment crop = new CropDialogFragment()
                    .setSourceBitmap(viewModel.getAvatar().getValue())
                    .setResultCallback(this::onCropped);
            getChildFragmentManager().beginTransaction().add(R.id.crop_container, crop, crop.getFragmentName()).commit();
        }
    }

    private void onCropped(Object result) {
        if (result != null) {
            viewModel.setAvatar((Bitmap) result);
        }
    }
}
