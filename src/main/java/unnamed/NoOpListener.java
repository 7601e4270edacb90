package unnamed;

/**
 * A listener that ignores every event.
 */
public final class NoOpListener implements EventCallback {
    @Override
    public void onEvent(CallbackEvent event) {

    }
}
