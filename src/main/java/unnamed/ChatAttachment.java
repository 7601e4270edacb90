package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/** A file picked for a message not sent yet: its content URI and, for files, its name. */
public class ChatAttachment {
    private static final AtomicLong nextId = new AtomicLong(1);

    private final long id = nextId.getAndIncrement();
    private final String uri;
    private final String name;

    public ChatAttachment(String uri, String name) {
        this.uri = uri;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return uri;
    }

    public String getTitle() {
        return name;
    }

    /** 1 for an image (sent with no name), 2 for a file. */
    public int getType() {
        return name == null ? 1 : 2;
    }
}
