package unnamed;

import java.io.Serializable;
import java.net.URI;
import java.util.List;
import java.util.Locale;

/**
 * Draft of a new chat with an invite link, as the create screens pass it on.
 */
public class Channel implements Serializable {
    private final String name;
    private final String description;
    private final boolean isPublic;
    private final List<URI> links;
    private final String inviteLink;
    private final Locale locale;

    public Channel(String name, String description, boolean isPublic, List<URI> links, String inviteLink, Locale locale) {
        this.name = name;
        this.description = description;
        this.isPublic = isPublic;
        this.links = links;
        this.inviteLink = inviteLink;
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

    public List<URI> getLinks() {
        return links;
    }

    public String getInviteLink() {
        return inviteLink;
    }

    public Locale getLocale() {
        return locale;
    }
}
