package unnamed;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The avatar that the chat properties screen and the avatar editor hand each other.
 */
public class PropertiesViewModel extends ViewModel {
    private final MutableLiveData<Bitmap> avatar = new MutableLiveData<>();

    public MutableLiveData<Bitmap> avatarData() {
        return avatar;
    }

    public void setAvatar(Bitmap bitmap) {
        avatar.setValue(bitmap);
    }
}
