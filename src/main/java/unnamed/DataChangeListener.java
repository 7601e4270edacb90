package unnamed;

import net.syronix.channels.ChatSearchFragment;
import net.syronix.channels.WeakListenerHolder;

/** The search screen as a listener of the shared data holder. */
public final class DataChangeListener implements WeakListenerHolder.Listener {
    public final ChatSearchFragment fragment;

    public DataChangeListener(ChatSearchFragment fragment) {
        this.fragment = fragment;
    }
}
