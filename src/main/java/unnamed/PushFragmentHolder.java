package unnamed;

import net.syronix.channels.PushMessagesAdapter;
import net.syronix.channels.PushMessagesFragment;

public final class PushFragmentHolder implements PushMessagesAdapter.Listener {
   public final PushMessagesFragment fragment;

   public PushFragmentHolder(PushMessagesFragment fragment) {
      this.fragment = fragment;
   }

}
