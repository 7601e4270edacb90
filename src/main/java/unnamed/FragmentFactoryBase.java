/*
 * Base for a fragment host that supplies view lookup and attach state; fragment creation defaults
 * to Fragment.instantiate.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class FragmentFactoryBase {
    public abstract View findViewById(int id);

    public abstract boolean isAttached();

    public Fragment instantiateFragment(Context context, String className, Bundle bundle) {
        return Fragment.instantiate(context, className, bundle);
    }
}
