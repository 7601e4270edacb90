package unnamed;

/**
 * A request that TaskRunner sends again on each run while it is enabled (state 3 or 4), keeping
 * the last answer.
 */
public class RequestTask {
    public int state;
    public boolean enabled;
    public RequestSender sender;
    public String ids;
    public String response;
}
