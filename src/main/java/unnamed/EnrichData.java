package unnamed;

/**
 * A push's enrichment: a link preview with its image (url, with the image's size), title and text.
 */
public class EnrichData {
    private final String id;
    private final String url;
    private final String title;
    private final String text;
    private final String kind;
    private final int width;
    private final int height;

    public EnrichData(String id, String url, String title, String text, String kind, int width, int height) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.text = text;
        this.kind = kind;
        this.width = width;
        this.height = height;
    }

    public String id() {
        return id;
    }

    public String url() {
        return url;
    }

    /** Null when the enrichment has none. */
    public String title() {
        return title;
    }

    /** What stands in for a missing title: the link. */
    public String fallback() {
        return url;
    }

    public String text() {
        return text;
    }

    public String kind() {
        return kind;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
