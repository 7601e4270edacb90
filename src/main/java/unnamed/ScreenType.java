package unnamed;

/**
 * The screen a set of ScreenArguments is meant for.
 */
public enum ScreenType {
    CHAT
}
