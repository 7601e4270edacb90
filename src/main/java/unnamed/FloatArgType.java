/*
 * Float argument type for Bundle-based arguments. It names itself "float", stores a Number as a
 * float under a key, reads a Float back and parses one from text.
 */
package unnamed;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An argument type representing a float value.
 **/
public final class FloatArgType extends ej1 {
    @Override
    @NotNull
    public String b() {
        return "float";
    }

    @Override
    public void h(@NotNull Bundle bundle, @NotNull String key, @Nullable Object value) {
        // value must be a non-null Number; for example, Integer 3 is stored as 3.0f.
        putFloat(bundle, key, ((Number) value).floatValue());
    }

    @Override
    public Float a(Bundle bundle, @NotNull String key) {
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        Intrinsics.checkNotNullParameter(key, "key");
        return q62.h(q62.a(bundle), key);
    }

    @Override
    public Float f(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Float.parseFloat accepts forms such as "1.5" or "2e3" and throws NumberFormatException
        // on text it cannot parse.
        return Float.valueOf(Float.parseFloat(value));
    }

    public FloatArgType() {
        super(false);
    }

    public void putFloat(@NotNull Bundle bundle, @NotNull String key, float value) {
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        Intrinsics.checkNotNullParameter(key, "key");
        b72.e(b72.a(bundle), key, value);
    }
}
