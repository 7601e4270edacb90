/*
 * Immutable pair of two nullable objects, with getLeft and getRight as aliases for getFirst and
 * getSecond. Equality and hashing are null-safe and compare both slots in order, so (a, b) and (b,
 * a) are different. Java serialization succeeds only if both elements are themselves serializable.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class ObjectPair implements Serializable {
    private final Object first;

    private final Object second;

    public ObjectPair(final Object first, final Object second) {
        this.first = first;
        this.second = second;
    }

    public final Object getFirst() {
        return this.first;
    }

    public final Object getSecond() {
        return this.second;
    }

    public final Object getLeft() {
        return this.first;
    }

    public final Object getRight() {
        return this.second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ObjectPair)) {
            return false;
        } else {
            ObjectPair other = (ObjectPair)o;
            // Intrinsics.areEqual treats two nulls as equal and otherwise uses equals, so a null
            // element never throws here.
            if (!Intrinsics.areEqual(this.first, other.first)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.second, other.second);
            }
        }
    }

    @Override
    public int hashCode() {
        Object value = this.first;
        int firstHash = value == null ? 0 : value.hashCode();
        value = this.second;
        int secondHash = value == null ? 0 : value.hashCode();
        // A null element counts as 0. For example, (null, "a") hashes to 0 * 31 + 97 = 97.
        return firstHash * 31 + secondHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append('(');
        builder.append(this.first);
        builder.append(", ");
        builder.append(this.second);
        builder.append(')');
        // Null elements print as the text null, as in (null, a).
        return builder.toString();
    }
}
