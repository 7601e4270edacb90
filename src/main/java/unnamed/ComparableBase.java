/*
 * Abstract Comparable base carrying a static Companion singleton; the synthetic Companion
 * constructor only forwards to the private one.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public abstract class ComparableBase implements Comparable {

    @NotNull
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
