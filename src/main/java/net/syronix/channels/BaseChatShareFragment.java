/*
 * Base fragment for the chat-share screen. It routes its Context and LayoutInflater through Hilt's
 * FragmentComponentManager wrappers and injects the fragment's dependencies once, on first attach.
 * ensureContext builds the wrapper lazily and getContext hands it out. Both onAttach overloads
 * create the wrapper before calling injectIfNeeded, so injection runs with a wrapped context
 * already in place.
 */
package net.syronix.channels;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import unnamed.ChatShareComponent;
import dagger.hilt.internal.UnsafeCasts;

abstract class BaseChatShareFragment extends BaseToolbarFragment {
    // context wrapper bound to this fragment, created lazily
    private ContextWrapper contextWrapper12;

    /**
     * Set from the get-context fix flag when the wrapper is built. When true, getContext keeps
     * returning the wrapper even after the base context has gone null.
     */
    private boolean hiltAttached = false;
    private boolean injected = false;

    private void ensureContext() {
        if (contextWrapper12 == null) {
            contextWrapper12 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hiltAttached = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before the first attach there is no base context and the flag is still false, so null is
        // returned instead of wrapping a null context.
        if (super.getContext() == null && !hiltAttached) {
            return null;
        }
        ensureContext();
        return contextWrapper12;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated from the returned clone see a wrapper built around the parent inflater,
        // which ties them to this fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    protected void injectIfNeeded() {
        if (!injected) { // inject only on the first call
            // Both onAttach overloads reach this method, and the flag stops a second attach from
            // injecting again.
            injected = true;
            ((ChatShareComponent) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((ChatShareContentFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Called when the Fragment is attached to its parent Activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = contextWrapper12;
        // The wrapper is never cleared, so a later attach must resolve to the same Activity as the
        // first one; otherwise checkState fails with the message below.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        // This only builds the wrapper when none exists, so the wrapper stays bound to the first
        // context it saw.
        ensureContext();
        injectIfNeeded();
    }

    /**
     * Called when the Fragment is attached to its parent Context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        injectIfNeeded();
    }
}
