/*
 * Immutable value pairing a generation number with a non-null ViewportHint; two instances are
 * equal only when both parts match.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class GenerationalViewportHint {
    private final int generationId;
    private final ViewportHint hint;

    public GenerationalViewportHint(int generationId, ViewportHint hint) {
        // A null hint throws here, so hashCode can call hint.hashCode without a check.
        Intrinsics.checkNotNullParameter(hint, "hint");
        this.generationId = generationId;
        this.hint = hint;
    }

    public final int getGenerationId() {
        return this.generationId;
    }

    public final ViewportHint getHint() {
        return this.hint;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GenerationalViewportHint)) {
            return false;
        }
        GenerationalViewportHint generationalViewportHint = (GenerationalViewportHint) other;
        return this.generationId == generationalViewportHint.generationId && Intrinsics.areEqual(this.hint, generationalViewportHint.hint);
    }

    @Override
    public int hashCode() {
        // Example: generationId 2 with a hint hash of 5 gives 2*31+5 = 67; large values wrap on
        // int overflow.
        return (this.generationId * 31) + this.hint.hashCode();
    }

    @Override
    public String toString() {
        return "GenerationalViewportHint(generationId=" + this.generationId + ", hint=" + this.hint + ')';
    }
}
