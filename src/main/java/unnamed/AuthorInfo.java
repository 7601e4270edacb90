/*
 * Immutable id-and-name pair whose equality and hash cover both fields, so it compares by value
 * and can serve as a map key.
 */
package unnamed;

import java.util.Objects;

/**
 * Author of a quoted message.
 */
public final class AuthorInfo {
    private final long id;
    private final String name;

    public AuthorInfo(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AuthorInfo)) return false;
        AuthorInfo other = (AuthorInfo) o;
        // Objects.equals lets two null names count as equal.
        return id == other.id && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }
}
