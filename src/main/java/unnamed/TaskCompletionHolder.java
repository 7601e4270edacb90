/*
 * Owns one CompletionSource, hands it out as a Task, and forwards results and exceptions to it.
 */
package unnamed;

public class TaskCompletionHolder {
    private final CompletionSource source = new CompletionSource();

    public Task getTask() {
        return this.source;
    }

    public void setException(Exception exception) {
        this.source.setException(exception);
    }

    public void setResult(Object result) {
        this.source.setResult(result);
    }
}
