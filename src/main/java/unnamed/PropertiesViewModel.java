package unnamed;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

/**
 * The avatar that the chat properties screen and the avatar editor hand each other.
 */
public class PropertiesViewModel extends AvatarViewModel {
    public MutableLiveData<Bitmap> avatarData() {
        return getAvatar();
    }
}
