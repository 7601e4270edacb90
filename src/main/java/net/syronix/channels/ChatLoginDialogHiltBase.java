/*
 * Hilt glue for ChatLoginDialog: the first attach wraps the base context for this fragment, then
 * passes the instance to the generated component's onLoginDialog. Later attaches reuse the wrapper
 * and skip injection. getContext and the cloned layout inflater keep handing out component-aware
 * contexts.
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

import unnamed.ChatLoginDialog_GeneratedInjector;
import dagger.hilt.internal.UnsafeCasts;

abstract class ChatLoginDialogHiltBase extends BaseToolbarFragment {
    private ContextWrapper contextWrapper;
    private boolean injected;
    private boolean hasParentContext = false;

    @Override
    public Context getContext() {
        // The flag is set only after the wrapper exists, so a true flag guarantees there is a
        // wrapper to return even when the base context is gone.
        if (super.getContext() == null && !hasParentContext) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    protected void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((ChatLoginDialog_GeneratedInjector)((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).onLoginDialog((ChatLoginDialog) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only this overload checks the host; the Context overload relies on the same guards
        // without comparing activities.
        Preconditions.checkArgument(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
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
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Example: with the flag false, detaching makes super.getContext() null, so getContext
            // answers null rather than returning the stale wrapper.
            hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
}
