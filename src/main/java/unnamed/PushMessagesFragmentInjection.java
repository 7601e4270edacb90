package unnamed;

import net.syronix.channels.PushMessagesFragment;

/** Injects the push-group screen (Hilt's generated injector of PushMessagesFragment). */
public interface PushMessagesFragmentInjection {
    void injectPushMessagesFragment(PushMessagesFragment fragment);
}
