/*
 * Holds an enabled flag and, from the two-argument constructor only, a non-null Configuration. The
 * one-argument constructor leaves config null, and only the flag has a getter.
 */
package unnamed;

import android.content.res.Configuration;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigState {
    private final boolean enabled;
    private Configuration config;

    public ConfigState(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public ConfigState(boolean enabled, Configuration newConfig) {
        this(enabled);
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        this.config = newConfig;
    }
}
