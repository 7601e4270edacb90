package unnamed;

import net.syronix.channels.ToolbarBaseFragment;

/**
 * Hilt's generated injector of the screens on ToolbarBaseFragment.
 */
public interface FragmentComponent {
    void injectFragment(ToolbarBaseFragment fragment);
}
