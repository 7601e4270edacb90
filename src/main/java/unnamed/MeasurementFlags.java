/*
 * Declares four configuration flags, each with a default, under one fixed package namespace, all
 * built once in the static initializer. Only the in-background-parameter boolean is read here,
 * through isAppInBackgroundParameterEnabled.
 */
package unnamed;

public final class MeasurementFlags implements LifecycleFlags {
    public static final ConfigFlag backgroundParameterId;
    public static final ConfigFlag backgroundedTracking;
    public static final ConfigFlag backgroundParameter;
    public static final ConfigFlag backgroundedTrackingId;

    static {
        ConfigFlagsBuilder builder = new ConfigFlagsBuilder(FlagUris.forPackage("com.google.android.gms.measurement")).skipGServices();
        backgroundParameterId = builder.longFlag("measurement.id.lifecycle.app_in_background_parameter", 0L);
        backgroundedTracking = builder.booleanFlag("measurement.lifecycle.app_backgrounded_tracking", true);
        backgroundParameter = builder.booleanFlag("measurement.lifecycle.app_in_background_parameter", false);
        backgroundedTrackingId = builder.longFlag("measurement.id.lifecycle.app_backgrounded_tracking", 0L);
    }

    @Override
    public final boolean isAppInBackgroundParameterEnabled() {
        // Unboxes the flag value, so a null value would throw NullPointerException; its default is
        // false.
        return (Boolean) backgroundParameter.get();
    }
}
