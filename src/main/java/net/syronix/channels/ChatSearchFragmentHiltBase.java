/*
 * Hilt glue for ChatSearchFragment layered over ChatFragmentOld: it keeps its own wrapper and flag
 * under separate field names. It overrides injectIfNeeded so that the generated component's
 * injectSearch receives this fragment once. getContext and onGetLayoutInflater return wrapped
 * contexts, and both onAttach overloads create the wrapper before injecting.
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

import unnamed.ChatSearchFragment_GeneratedInjector;
import dagger.hilt.internal.UnsafeCasts;

abstract class ChatSearchFragmentHiltBase extends ChatFragmentOld {
    private ContextWrapper contextWrapper11;
    private boolean injected;
    private boolean hasParentContext2 = false;

    @Override
    public Context getContext() {
        if (super.getContext() == null && !hasParentContext2) {
            return null;
        }
        ensureContext();
        return contextWrapper11;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    protected void injectIfNeeded() {
        if (!injected) {
            // Any call to injectIfNeeded on this instance, including one made from superclass
            // code, runs this override, so injectSearch is what receives the fragment.
            injected = true;
            ((ChatSearchFragment_GeneratedInjector)((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSearch((ChatSearchFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails if a wrapper already exists and belongs to another activity, meaning the instance
        // was kept across a host change.
        Preconditions.checkArgument(contextWrapper11 == null || FragmentComponentManager.findActivity(contextWrapper11) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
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
        if (contextWrapper11 == null) {
            // Only the first call builds the wrapper and records the flag. getContext relies on
            // that flag to decide whether a detached fragment still returns the wrapper.
            contextWrapper11 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasParentContext2 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
}
