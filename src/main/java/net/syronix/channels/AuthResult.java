/*
 * Models an authentication outcome as one of two stateless singleton types, Success and
 * SuccessNoMqId, whose private constructors leave each INSTANCE field as the only way to obtain a
 * value. Equality depends on type alone, so any two objects of the same class compare equal.
 */
package net.syronix.channels;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface AuthResult {
  final class Success implements AuthResult {
    public static final AuthResult.Success INSTANCE = new Success();

    private Success() {
    }

    @Override
    public boolean equals(@Nullable Object other) {
      if (this == other) {
        return true;
      } else {
        return !(other instanceof Success) ? false : true;
      }
    }

    @Override
    public int hashCode() {
      // A constant hash agrees with the type-only equals, because all Success objects are equal to
      // each other.
      return -1189910789;
    }

    @NonNull
    @Override
    public String toString() {
      return "Success";
    }
  }

  final class SuccessNoMqId implements AuthResult {
    public static final AuthResult.SuccessNoMqId INSTANCE = new SuccessNoMqId();

    private SuccessNoMqId() {
    }

    @Override
    public boolean equals(@Nullable Object other) {
      if (this == other) {
        return true;
      } else {
        return !(other instanceof SuccessNoMqId) ? false : true;
      }
    }

    @Override
    public int hashCode() {
      return -2088377829;
    }

    @NonNull
    @Override
    public String toString() {
      return "SuccessNoMqId";
    }
  }
}
