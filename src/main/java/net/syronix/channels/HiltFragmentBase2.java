/*
 * Hilt glue placed over BaseToolbarFragment. getContext returns a lazily built Hilt context
 * wrapper, the layout inflater is cloned into a wrapped context, and injectIfNeeded runs on every
 * attach. Injection is left abstract, so each concrete subclass must guard against repeated
 * injection itself. The int constructor argument goes straight to BaseToolbarFragment(int), which
 * keeps it as the orientation requested on resume.
 */
package net.syronix.channels;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.Preconditions;

abstract class HiltFragmentBase2 extends BaseToolbarFragment
{
    private ContextWrapper hiltContextWrapper;

    private boolean needsContextFallback = false;

    HiltFragmentBase2(int titleRes) {
        super(titleRes);
    }
    @Override
    public Context getContext() {
        // Null only while detached with the flag false; once ensureContext has set the flag true,
        // the cached wrapper keeps being returned after detach.
        if (super.getContext() == null && !needsContextFallback) {
            return null;
        } else {
            ensureContext();
            return hiltContextWrapper;
        }
    }
    private void ensureContext()
    {
        if (hiltContextWrapper == null)
        {
            hiltContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            needsContextFallback = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper hiltContext = hiltContextWrapper;
        // A second attach to a different activity throws IllegalStateException.
        Preconditions.checkState(
                hiltContext == null
                        || FragmentComponentManager.findActivity(hiltContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureContext();
        injectIfNeeded();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        injectIfNeeded();
    }

    private boolean injectionPending = false;
    @Override
    protected abstract void injectIfNeeded();
}
