package unnamed;

import com.google.android.material.tabs.TabLayout;

import net.syronix.channels.ChatCreateFragment;

/**
 * Hands the tab the user selects on the create-chat form to the form.
 */
public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    private final ChatCreateFragment fragment;

    public TabSelectedListener(ChatCreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ChatCreateFragment.handleTabSelected(fragment, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
