package unnamed;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * A value that screens observe. post() delivers on the main thread and keeps every value in
 * order, where postValue would keep only the last of several.
 */
public class ItemSource extends MutableLiveData {

    public Object get() {
        return getValue();
    }

    public void set(Object value) {
        setValue(value);
    }

    public void post(Object value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value);
        } else {
            MainThreadHandler.getInstance().post(() -> setValue(value));
        }
    }
}
