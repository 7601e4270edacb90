/*
 * A toolbar fragment whose view is choose_chat_layout, inflated without attaching to the
 * container; all other behavior comes from BaseToolbarFragment.
 */
package net.syronix.channels;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class ChooseChatFragment extends BaseToolbarFragment {

    public ChooseChatFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.choose_chat_layout, container, false);
    }

}
