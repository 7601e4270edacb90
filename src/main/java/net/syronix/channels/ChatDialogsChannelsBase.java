/*
 * Hilt glue for a chats fragment that injects through ChannelsComponent. It wraps the fragment's
 * context and layout inflater in Hilt context wrappers and injects members once, on first attach.
 * getContext hands out the wrapper that ensureContext builds lazily and caches, and a flag decides
 * whether it is still returned once the real context is gone. Both onAttach variants build the
 * wrapper and then inject. The Activity variant first checks that a re-attach uses the same
 * activity.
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

import unnamed.ChannelsComponent;
import dagger.hilt.internal.UnsafeCasts;

abstract class ChatDialogsChannelsBase extends AbstractChatsFragment
{
    private ContextWrapper hiltContextWrapper;

    private boolean needsContextFallback = false;

    ChatDialogsChannelsBase(int titleRes) {
        super(titleRes);
    }
    /**
     * Null only while detached with the fallback flag false; otherwise the cached wrapper, still
     * returned after detach when FragmentGetContextFix is disabled.
     */
    @Override
    public Context getContext() {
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

        // Inflated views get a context wrapped for this fragment instead of the plain inflater
        // context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
    @Override
    protected void injectIfNeeded()
    {
        // inject only once
        if (!injectionDone)
        {
            // The flag is set before injecting, so later attaches skip it. The object must be a
            // ChatDialogsFragmentChannels that implements GeneratedComponentManager, or the
            // checked casts throw ClassCastException.
            injectionDone = true;
            ((ChannelsComponent) (
                    (GeneratedComponentManager) UnsafeCasts.unsafeCast(this))
                    .generatedComponent())
                    .inject((ChatDialogsFragmentChannels) UnsafeCasts.unsafeCast(this));
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper hiltCompatContext = this.hiltContextWrapper;
        // Throws IllegalStateException when a wrapper from an earlier attach belongs to a
        // different activity; a first attach passes because no wrapper exists yet.
        Preconditions.checkState(
                hiltCompatContext == null
                        || FragmentComponentManager.findActivity(hiltCompatContext) == activity,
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

    private boolean injectionDone = false;
}
