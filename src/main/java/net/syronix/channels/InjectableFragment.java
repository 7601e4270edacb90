package net.syronix.channels;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import unnamed.Checks;
import unnamed.ComponentHolder;
import unnamed.ContextFixes;
import unnamed.FragmentContexts;
import unnamed.Identity;
import unnamed.PushMessagesFragmentInjection;

/**
 * Wraps the fragment context once and runs member injection at most once per instance.
 */
abstract class InjectableFragment extends ChatListFragmentBase {

    private ContextWrapper contextWrapper;
    private boolean contextReady = false;
    private boolean injected = false;

    /**
     * The wrapper is built only on first use. Later calls keep that first wrapper, and
     * contextReady is read at the same moment.
     */
    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentContexts.wrap(super.A(), this);
            contextReady = ContextFixes.keepsContext(super.A());
        }
    }

    @Override
    public Context A() {
        // Returns null only while super yields null and contextReady is false. Otherwise it
        // returns the single wrapper.
        if (super.A() == null && !contextReady) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public LayoutInflater I0(Bundle savedInstanceState) {
        LayoutInflater inflater = super.I0(savedInstanceState);
        // Cloning the inflater makes inflated views see the wrapped context rather than the
        // inflater's own.
        return inflater.cloneInContext(FragmentContexts.wrapInflaterContext(inflater, this));
    }

    @Override
    protected void injectIfNeeded() {
        // The flag is set before injecting, so injection is never retried, even if the call below
        // throws.
        if (!injected) {
            injected = true;
            ((PushMessagesFragmentInjection) ((ComponentHolder) Identity.identity(this)).component())
                    .injectPushMessagesFragment((PushMessagesFragment) Identity.identity(this));
        }
    }

    @Override
    public void v0(Activity activity) {
        super.v0(activity);

        ContextWrapper wrapper = contextWrapper;
        // Runs before ensureContext so it compares against the earlier wrapper. On the first
        // attach the wrapper is null and the check passes.
        Checks.checkState(wrapper == null || FragmentContexts.baseContext(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        injectIfNeeded();
    }

    @Override
    public void w0(Context context) {
        super.w0(context);

        ensureContext();
        injectIfNeeded();
    }
}
