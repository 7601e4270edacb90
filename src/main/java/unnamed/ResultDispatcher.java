package unnamed;

/**
 * Reports Result.SUCCESS for its stored task to its stored observer on whichever thread runs it.
 */
final class ResultDispatcher implements Runnable {
    private final Task task;
    private final Observer observer;

    public ResultDispatcher(Task task, Observer observer) {
        this.task = task;
        this.observer = observer;
    }

    @Override
    public void run() {
        this.observer.onResult(this.task, Result.SUCCESS);
    }
}
