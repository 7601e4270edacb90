package unnamed;

/**
 * Marks a command that the queue runs while the chat is disconnected.
 */
public interface OfflineCommand {
}
