/*
 * Null-safe equality, order-sensitive array hashing and a builder for ClassName{field=value, ...}
 * strings.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ObjectHelper {
    /**
     * The same reference, including two nulls, is equal. Otherwise a null first argument gives
     * false, and the rest is left to obj1.equals.
     */
    public static boolean equal(Object obj1, Object obj2) {
        if (obj1 != obj2) {
            return obj1 != null && obj1.equals(obj2);
        }
        return true;
    }

    /**
     * Arrays.hashCode depends on order, so hash(a, b) and hash(b, a) usually differ; a null entry
     * contributes 0.
     */
    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }

    public static ToStringHelper toStringHelper(Object self) {
        return new ToStringHelper(self);
    }

    public static final class ToStringHelper {
        private final Object value;
        private final List fields;

        ToStringHelper(Object instance) {
            Preconditions.checkNotNull(instance);
            this.value = instance;
            this.fields = new ArrayList<>();
        }

        /**
         * Field names must be non-null, while a null value is written as "null".
         */
        public ToStringHelper add(String fieldName, Object fieldValue) {
            Preconditions.checkNotNull(fieldName);
            final String field = fieldName + '=' + fieldValue;
            this.fields.add(field);
            return this;
        }

        /**
         * For a class Foo with add("id", 5) and add("name", null), this gives Foo{id=5,
         * name=null}; with no fields it gives Foo{}.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(100);
            builder.append(this.value.getClass().getSimpleName());
            builder.append('{');
            int size = this.fields.size();
            for(int i = 0; i < size; i++) {
                builder.append((String)this.fields.get(i));
                if (i < size - 1) {
                    builder.append(", ");
                }
            }
            builder.append('}');
            return builder.toString();
        }
    }
}
