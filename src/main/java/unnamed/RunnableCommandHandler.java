/*
 * Handles RunnableCommand by running its work on the thread that calls handle.
 */
package unnamed;

public class RunnableCommandHandler extends CommandHandler {
    @Override
    public Class commandClass() {
        return RunnableCommand.class;
    }

    @Override
    public void handle(ChatCommand command) {
        ((RunnableCommand) command).run();
    }
}
