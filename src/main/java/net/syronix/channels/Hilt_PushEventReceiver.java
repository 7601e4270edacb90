/*
 * A base receiver that injects the PushEventReceiver subclass's dependencies on the first
 * onReceive, through Hilt's generated component for the given context. Double-checked locking on
 * the volatile flag runs injection at most once per instance, even when broadcasts arrive at the
 * same time. Subclasses have to call super.onReceive before they use injected fields.
 */
package net.syronix.channels;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import unnamed.PushEventReceiver_GeneratedInjector;

public abstract class Hilt_PushEventReceiver extends BroadcastReceiver {
    private final Object injectLock = new Object();
    private volatile boolean injected = false;

    protected void inject(Context context) {
        if (!injected) {
            synchronized (injectLock) {
                if (!injected) {
                    ((PushEventReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context))
                            .injectPushEventReceiver((PushEventReceiver) UnsafeCasts.unsafeCast(this));
                    injected = true;
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        inject(context);
    }
}
