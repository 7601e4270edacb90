/*
 * Callback contract for start, result, error and stop notifications, most of them tied to an
 * Event.
 */
package unnamed;

public interface LifecycleCallback {
    void onError(Event event);

    void onResult(Payload payload, Event event);

    void onStart(Event event);

    void onStop();
}
