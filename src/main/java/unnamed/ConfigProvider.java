package unnamed;

/**
 * A directory for the chat's files; the path ends with a separator.
 */
public interface ConfigProvider {
    String getPath();
}
