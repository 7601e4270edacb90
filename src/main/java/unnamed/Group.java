/*
 * Holds the settings of a chat being created, as one value that the create screens pass between
 * them; every field is set once in the constructor and only read afterwards. Since it is
 * Serializable, it can travel in a Bundle or Intent.
 */
package unnamed;

import java.io.Serializable;
import java.net.URI;
import java.util.List;
import java.util.Locale;

/**
 * Draft of a new chat that may be limited, as the create screens pass it on.
 */
public class Group implements Serializable {
    private final String name;
    private final String description;
    private final boolean isPublic;
    private final boolean limited;
    /**
     * The caller's list is kept as given, so later changes to it show through here; it must also
     * be serializable for the whole object to be.
     */
    private final List<URI> links;
    private final Locale locale;

    public Group(String name, String description, boolean isPublic, boolean limited, List<URI> links, Locale locale) {
        this.name = name;
        this.description = description;
        this.isPublic = isPublic;
        this.limited = limited;
        this.links = links;
        this.locale = locale;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public boolean isLimited() {
        return limited;
    }

    public List<URI> getLinks() {
        return links;
    }

    public Locale getLocale() {
        return locale;
    }
}
