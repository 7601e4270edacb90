package unnamed;

/**
 * Holds the callback of the screen that reloads when the account's subscription changes. Nothing
 * in the app changes a subscription yet, so the callback is only kept until unsubscribe.
 */
public class SubscriptionHandle {
    private SubscriptionCallbacks.Callback callback;

    public void subscribe(SubscriptionCallbacks.Callback callback) {
        this.callback = callback;
    }

    public void unsubscribe() {
        callback = null;
    }
}
