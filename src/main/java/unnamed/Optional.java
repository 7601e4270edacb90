/*
 * Optional value: empty returns the shared uo3.a, and of wraps its value in a new yo3.
 */
package unnamed;

import java.io.Serializable;

public abstract class Optional implements Serializable {
    Optional() { }

    public static Optional empty() {
        return uo3.a;
    }

    public static Optional of(Object value) {
        return new yo3(value);
    }

    public abstract Object get();

    public abstract boolean isPresent();
}
