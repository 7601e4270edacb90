package unnamed;

/**
 * An analytics event handed to a ResultListener.
 */
public abstract class ResultData {
    public abstract String getName();
}
