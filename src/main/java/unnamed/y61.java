/*
 * Singleton: a() returns one fixed ea2 built from "kotlin.Long"; c unboxes any Number to long, and
 * e null-checks encoder and passes the value to encoder.s.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class y61 implements d11 {
    public static final y61 a = new y61();
    private static final ea2 b = new ou1("kotlin.Long", mu1.g.a);

    private y61() {
    }

    @Override
    public ea2 a() {
        return b;
    }

    public void e(gf0 encoder, long value) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        encoder.s(value);
    }

    @Override
    public void c(gf0 encoder, Object value) {
        e(encoder, ((Number) value).longValue());
    }
}
