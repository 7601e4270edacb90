/*
 * Keeps the Context given at construction and passes it to InitializationProgressView.create on
 * every create call, returning the new object.
 */
package unnamed;

import android.content.Context;

public final class ObjectFactoryImpl implements ObjectFactory {
    public final Context context;

    public ObjectFactoryImpl(Context context) {
        this.context = context;
    }

    @Override
    public final Object create() {
        Context context = this.context;
        int flags = ProviderConstants.flags;
        return InitializationProgressView.create(context);
    }
}
