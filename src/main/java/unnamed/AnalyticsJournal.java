package unnamed;

/**
 * Analytics events of the chat screens, written to the journal under the tag "Analytics".
 */
public class AnalyticsJournal implements ResultListener {
    private final Logger logger;

    public AnalyticsJournal(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void onDataReceived(ResultData result) {
        onTextReceived(result.getName());
    }

    @Override
    public void onTextReceived(String text) {
        logger.log("Analytics", text);
    }
}
