package unnamed;

import java.io.Serializable;

/**
 * Simple mutable holder for storing a value. Provides the basic storage and
 * serialization for storing, possibly-{@code null} values.
 */

public final class ValueHolder implements Serializable {
  @Override
  public String toString() {
    // Prints "null" when no value is stored, so this never throws.
    return String.valueOf(value);
  }

  public Object value;
}
