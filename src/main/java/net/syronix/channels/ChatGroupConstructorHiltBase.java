/*
 * Hilt glue for ChatGroupConstructor: each onAttach lazily creates one context wrapper tied to
 * this fragment, then hands the instance to the generated component's onGroupConstructed, guarded
 * so it happens once. getContext and onGetLayoutInflater expose wrapped contexts so that views and
 * lookups resolve through the fragment's component.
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

import unnamed.GroupConstructorListener;
import dagger.hilt.internal.UnsafeCasts;

abstract class ChatGroupConstructorHiltBase extends BaseToolbarFragment {
    private ContextWrapper contextWrapper;
    private boolean injected;
    private boolean hasParentContext = false;

    /**
     * The int goes unchanged to BaseToolbarFragment; no Hilt state depends on it.
     */
    ChatGroupConstructorHiltBase(int i) {
        super(i);
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !hasParentContext) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // A fresh wrapper is built around the inflater on each call, separate from the cached one
        // that getContext returns.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    protected void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((GroupConstructorListener)((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).onGroupConstructed((ChatGroupConstructor) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Preconditions.checkArgument(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // Wrapper creation comes before injection. Both steps are guarded, so overlapping calls
        // from the two onAttach overloads are harmless.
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
        if (contextWrapper == null) {
            // Built only once. The flag is read only here, so getContext's null rule is fixed at
            // the first attach.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
}
