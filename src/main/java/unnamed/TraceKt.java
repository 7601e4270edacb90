package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Allows tracking method execution with [beginSection] and [endSection] functions.
 *
 * @param label short description of the common part of the block being run.
 * @param block the block being run.
 */
public abstract class TraceKt {
    public static final Object trace(Tracer tracer, String label, tp0 block) {
        Intrinsics.checkNotNullParameter(tracer, "<this>");
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(block, "block");
        // Read once, so endSection runs only if beginSection ran, even if tracing is toggled
        // during the block.
        boolean isEnabled = tracer.isEnabled();
        try {
            if (isEnabled)
                tracer.beginSection(label);
            return block.b();
        } finally {
            jx0.b(1);
            if (isEnabled)
                tracer.endSection();
            jx0.a(1);
        }
    }
}
