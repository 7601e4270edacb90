/*
 * Declares four measurement flags, three boolean and one long, once in a static initializer from a
 * shared builder. The long flag's current value is exposed through the ConsentFlagsApi method.
 */
package unnamed;

public final class ConsentFlags implements ConsentFlagsApi {

    public static final FeatureFlag clientConsentState;

    public static final FeatureFlag client3pConsentState;

    public static final FeatureFlag serviceConsentState;

    public static final FeatureFlag storageConsentSupportVersion;

    static {
        // One builder creates every flag below, so they share its package scope and the
        // skipGServices setting. Each boolean flag defaults to true.
        ConfigFlagsBuilder builder = (new ConfigFlagsBuilder(FlagUris.forPackage("com.google.android.gms.measurement"))).skipGServices();
        clientConsentState = builder.booleanFlag("measurement.client.consent_state_v1", true);
        client3pConsentState = builder.booleanFlag("measurement.client.3p_consent_state_v1", true);
        serviceConsentState = builder.booleanFlag("measurement.service.consent_state_v1_W36", true);
        storageConsentSupportVersion = builder.longFlag("measurement.service.storage_consent_support_version", 203600L);
    }

    @Override
    public final long getStorageConsentSupportVersion() {
        return (Long) storageConsentSupportVersion.get();
    }
}
