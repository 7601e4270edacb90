package unnamed;

/** The look of the chat screens. */
public class StyleProvider extends SettingsStore {
}
