/*
 * Keeps the raw answer on the task, replacing the previous one, instead of parsing JSON and
 * running a next step.
 */
package unnamed;

/** Keeps a RequestTask's answer. */
public final class ResponseHandler extends ResponseCallback {
    public final RequestTask task;

    public ResponseHandler(RequestTask task) {
        super(task.sender, null);
        this.task = task;
    }

    @Override
    public void onSuccess(String response) {
        task.response = response;
    }
}
