package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Contract for a host that registers and looks up ScreenPresenter objects and exposes its
 * Activity.
 */
public interface ScreenHost {
    void registerPresenter(String str, ScreenPresenter screenPresenter);

    ScreenPresenter findPresenter(String str, Class cls);

    Activity getActivity();

    void startActivityForResult(Intent intent, int requestCode);
}
