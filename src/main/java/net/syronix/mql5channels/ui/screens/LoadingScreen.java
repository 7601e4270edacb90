/*
 * Supplies the chat-loading layout to LoadingScreenBase and adds no behaviour of its own:
 * onViewCreated only calls the base class and onInitViews is empty.
 */
package net.syronix.mql5channels.ui.screens;

import android.os.Bundle;
import android.view.View;

import net.syronix.mql5channels.R;

import unnamed.LoadingScreenBase;

/**
 * Screen shown while the chat is loading.
 * */
public final class LoadingScreen extends LoadingScreenBase {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_loading;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected void onInitViews() {
        // nothing to initialize
    }
}
