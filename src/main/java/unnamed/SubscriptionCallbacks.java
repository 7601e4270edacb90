/*
 * Holds the callback interface; onUnsubscribed is optional, with an empty default.
 */
package unnamed;

/**
 * Callbacks of a SubscriptionHandle.
 */
public final class SubscriptionCallbacks {
    private SubscriptionCallbacks() {
    }

    public interface Callback {
        void onSubscribed();

        default void onUnsubscribed() {
        }
    }
}
