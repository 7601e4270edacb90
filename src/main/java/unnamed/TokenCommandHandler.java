/*
 * Runs a TokenCommand by passing its token to the engine's authorize call and picks what to
 * publish from the returned status. A status of zero or more counts as success and publishes event
 * 1028.
 */
package unnamed;

import net.syronix.channels.Publisher;

/**
 * Authorizes with the command's token and publishes the result as the connect cycle does.
 */
public class TokenCommandHandler extends CommandHandler {
    private final ChatEngine engine;

    public TokenCommandHandler(ChatEngine engine) {
        this.engine = engine;
    }

    @Override
    public Class commandClass() {
        return TokenCommand.class;
    }

    @Override
    public void handle(ChatCommand command) {
        int status = engine.nativeAuthorize(((TokenCommand) command).getToken());
        if (status >= 0) {
            Publisher.publish(1028, 1, 0);
        } else if (status == -2 || status == -5) {
            Publisher.publish(1020, 8, 0, Integer.valueOf(status));
        }
    }
}
