package unnamed;

/**
 * Runs a piece of work on the command thread. Each one is its own command, so none is dropped as a
 * duplicate.
 */
public class RunnableCommand extends ChatCommand {
    private final Runnable runnable;

    public RunnableCommand(Runnable runnable) {
        this.runnable = runnable;
    }

    public void run() {
        runnable.run();
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }
}
