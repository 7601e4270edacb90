/*
 * The state of a remote load. The static factories fix the status, set data only on success and
 * set an error only through error, so a consumer checks getStatus before reading the other values.
 */
package unnamed;

/**
 * A result that is loading, has its data, or failed with an error.
 */
public final class ResultFactory {
    public enum RemoteStatus {
        LOADING, SUCCESS, ERROR
    }

    private final RemoteStatus status;
    private final Object data;
    private final Throwable error;

    private ResultFactory(RemoteStatus status, Object data, Throwable error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public static ResultFactory loading() {
        return new ResultFactory(RemoteStatus.LOADING, null, null);
    }

    public static ResultFactory success(Object data) {
        return new ResultFactory(RemoteStatus.SUCCESS, data, null);
    }

    /** A failed request with nothing more to tell. */
    public static ResultFactory failure() {
        // Both failure and error produce ERROR, but here getError is null, so a consumer can't
        // count on an ERROR carrying a Throwable.
        return new ResultFactory(RemoteStatus.ERROR, null, null);
    }

    public static ResultFactory error(Throwable error) {
        return new ResultFactory(RemoteStatus.ERROR, null, error);
    }

    public RemoteStatus getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }

    public Throwable getError() {
        return error;
    }
}
