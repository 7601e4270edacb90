package unnamed;

/**
 * Implementations decide whether getConfig returns a shared or a fresh Config.
 */
public interface ConfigProvider {
    Config getConfig();
}
