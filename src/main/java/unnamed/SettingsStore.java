package unnamed;

/** The chat screen's look, as the app's settings give it. */
public class SettingsStore {
}
