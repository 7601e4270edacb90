/*
 * Holds a PushMessagesFragment reference as a WeakListenerHolder listener, adding no behavior of
 * its own.
 */
package unnamed;

import net.syronix.channels.PushMessagesFragment;
import net.syronix.channels.WeakListenerHolder;

public final class PushFragmentHolder implements WeakListenerHolder.Listener {
   public final PushMessagesFragment fragment;

   public PushFragmentHolder(PushMessagesFragment fragment) {
      this.fragment = fragment;
   }

}
