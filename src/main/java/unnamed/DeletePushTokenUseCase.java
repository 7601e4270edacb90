package unnamed;

/**
 * Forgets the push token when the delivery service has unregistered the device.
 */
public class DeletePushTokenUseCase {
    private final PushTokenStorage storage;

    public DeletePushTokenUseCase(PushTokenStorage storage) {
        this.storage = storage;
    }

    public void delete() {
        storage.set(null);
    }
}
