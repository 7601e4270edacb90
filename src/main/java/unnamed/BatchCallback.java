package unnamed;

/**
 * The answer to a batch of events (or to one event): when it fails or there is no connection, its
 * events go back to the tracker's queue and are sent again on a later run of the service.
 */
public final class BatchCallback extends ResponseCallback {
    public final TrackBatch batch;

    public BatchCallback(TrackBatch batch) {
        super(null, null);
        this.batch = batch;
    }

    @Override
    public void onSuccess(String response) {
        Logger.log("Events sent: " + batch.events.size(), 3);
    }

    @Override
    public void onFailure(String message) {
        requeue();
    }

    @Override
    public void onNoConnection() {
        requeue();
    }

    private void requeue() {
        for (Object event : batch.events) {
            AnalyticsTracker.INSTANCE.params.offer((RequestAction) event);
        }
    }
}
