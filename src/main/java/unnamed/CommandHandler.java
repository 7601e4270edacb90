package unnamed;

/**
 * Runs the commands of one class for the command queue, on its thread.
 */
public abstract class CommandHandler {
    public abstract Class commandClass();

    public abstract void handle(ChatCommand command);
}
