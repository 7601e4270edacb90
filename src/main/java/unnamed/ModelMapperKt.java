/*
 * Builds an sz2 from a non-null v03, using its field a and the result of f().
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public abstract class ModelMapperKt {
    public static final sz2 toSummary(v03 model) {
        Intrinsics.checkNotNullParameter(model, "<this>");
        return new sz2(model.a, model.f());
    }
}
