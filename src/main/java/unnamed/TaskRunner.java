/*
 * Restarts a RequestTask whose state is 3 or 4, and leaves every other state untouched. An enabled
 * task is set to 3 and sent, with its ids under the "ids" parameter; a disabled one is set to 4.
 */
package unnamed;

public final class TaskRunner implements Runnable {
    public final RequestTask task;

    public TaskRunner(RequestTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        RequestTask current = this.task;
        int state = current.state;
        if (state == 3 || state == 4) {
            if (current.enabled) {
                current.state = 3;
                RequestSender sender = current.sender;
                ResponseHandler listener = new ResponseHandler(current);
                String ids = current.ids;
                RequestAction action = new ExtraRequestAction(listener);
                action.params.put("ids", ids);
                // The same ResponseHandler is passed both to the action and to send, and the
                // sender is also handed to the OpenConnectionTask.
                sender.send(new OpenConnectionTask(sender, action), listener);
            } else {
                current.state = 4;
            }
        }
    }
}
