package unnamed;

import net.syronix.channels.ConnectionState;

/**
 * Whether the chat server can be used now: the engine's connection is up (state 3).
 */
public class ChatAvailability {
    public boolean isAvailable() {
        return ConnectionState.getState() == 3;
    }
}
