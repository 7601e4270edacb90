/*
 * Builds typed feature flags against a content Uri, with settings for whether GServices is used or
 * skipped. The GServices methods return a new builder instead of changing this one. Each flag
 * method passes this builder, a name and a default into a new flag object with a trailing true
 * argument, so a flag keeps the settings of the builder that made it.
 */
package unnamed;

import android.net.Uri;

public final class ConfigFlagsBuilder {
    final String prefix;
    final String suffix;
    final boolean skipGServices;
    final boolean hasDefault;
    final boolean useGServices;
    final boolean strict;
    final String authority = null;
    final Uri uri;

    private ConfigFlagsBuilder(String authority, Uri uri0, String prefix, String suffix, boolean skipGServices, boolean hasDefault, boolean useGServices, boolean strict, ConfigFlagsMarker marker0) {
        this.uri = uri0;
        this.prefix = "";
        this.suffix = "";
        this.skipGServices = skipGServices;
        this.hasDefault = false;
        this.useGServices = useGServices;
        this.strict = false;
    }

    public ConfigFlagsBuilder(Uri uri0) {
        this(null, uri0, "", "", false, false, false, false, null);
    }

    /**
     * Copies the Uri and skip setting into a new builder that has useGServices set.
     */
    public final ConfigFlagsBuilder withGServices() {
        return new ConfigFlagsBuilder(null, this.uri, this.prefix, this.suffix, this.skipGServices, false, true, false, null);
    }

    /**
     * Throws IllegalStateException when a prefix is present; otherwise returns a copy with
     * skipGServices set.
     */
    public final ConfigFlagsBuilder skipGServices() {
        if(this.prefix.isEmpty()) {
            return new ConfigFlagsBuilder(null, this.uri, this.prefix, this.suffix, true, false, this.useGServices, false, null);
        }
        throw new IllegalStateException("Cannot set GServices prefix and skip GServices");
    }

    public final FeatureFlag doubleFlag(String name, double defValue) {
        return new DoubleFlag(this, name, ((double)defValue), true);
    }

    public final FeatureFlag longFlag(String name, long defValue) {
        return new LongFlag(this, name, ((long)defValue), true);
    }

    public final FeatureFlag stringFlag(String name, String defValue) {
        return new StringFlag(this, name, defValue, true);
    }

    public final FeatureFlag booleanFlag(String name, boolean defValue) {
        ConfigFlagsBuilder flagFactory = this;
        String name2 = name;
        return new BooleanFlag(flagFactory, name2, ((boolean)defValue), true);
    }
}
