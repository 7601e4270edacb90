/*
 * Supplies FeatureFlags from a provider built around one DefaultFeatureFlags instance. The static
 * instance answers isBackgroundTrackingEnabled, while the public constructor lets callers create
 * extra holders.
 */
package unnamed;

public final class ServiceHolder implements ObjectFactory {
    private static final ServiceHolder instance;
    private final ObjectFactory provider;

    static {
        instance = new ServiceHolder();
    }

    public ServiceHolder() {
        ObjectFactory objectFactory = ListenableFutures.constant(new DefaultFeatureFlags());
        this.provider = ListenableFutures.wrap(objectFactory);
    }

    @Override
    public final FeatureFlags create() {
        // The cast fails if the provider yields another type.
        return (FeatureFlags) this.provider.create();
    }

    public static boolean isBackgroundTrackingEnabled() {
        return instance.create().isEnabled();
    }
}
