/*
 * Hilt glue for ChatMessagesFragment: onAttach builds the fragment-scoped context wrapper held in
 * contextWrapper10, then injects the fragment once through the generated component's
 * injectMessages. getContext returns that wrapper. onGetLayoutInflater clones the inflater onto a
 * new wrapper so that inflated views see the same component.
 */
package net.syronix.channels;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import unnamed.ChatMessagesFragment_GeneratedInjector;
import dagger.hilt.internal.UnsafeCasts;

abstract class ChatMessagesFragmentHiltBase extends BaseToolbarFragment {
    private ContextWrapper contextWrapper10;
    private boolean injected;
    private boolean hasParentContext = false;

    @Override
    public Context getContext() {
        // Returns null before the first attach, and after detach unless the flag cached by
        // ensureContext was true.
        if (super.getContext() == null && !hasParentContext) {
            return null;
        }
        ensureContext();
        return contextWrapper10;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    protected void injectIfNeeded() {
        if (!injected) {
            // Because the flag is set first, an exception thrown inside the injector leaves it
            // set, so injection is not retried.
            injected = true;
            ((ChatMessagesFragment_GeneratedInjector)((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectMessages((ChatMessagesFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The check passes on first attach because no wrapper exists yet. Afterwards, the
        // wrapper's activity must be the one now attaching.
        Preconditions.checkArgument(contextWrapper10 == null || FragmentComponentManager.findActivity(contextWrapper10) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        injectIfNeeded();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        injectIfNeeded();
    }

    private void ensureContext() {
        if (contextWrapper10 == null) {
            contextWrapper10 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
}
