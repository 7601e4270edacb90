package unnamed;

/**
 * A command that waits in the deferred queue and runs only while no foreground command is pending.
 */
public abstract class BackgroundCommand extends ChatCommand {
}
