package unnamed;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The avatar picked for a chat, shared by the screens of one navigation graph and the avatar
 * editor; null when none is picked.
 */
public class AvatarViewModel extends ViewModel {
    private final MutableLiveData<Bitmap> avatar = new MutableLiveData<>();

    public MutableLiveData<Bitmap> getAvatar() {
        return avatar;
    }

    public void setAvatar(Bitmap bitmap) {
        avatar.setValue(bitmap);
    }
}
