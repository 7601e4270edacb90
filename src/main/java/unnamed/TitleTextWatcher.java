package unnamed;

/**
 * Hands each change of the chat's title field to the channel edit screen.
 */
public class TitleTextWatcher implements TextChangeListener {
    private final ChannelEditFragment fragment;

    public TitleTextWatcher(ChannelEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginInput(String text) {
        ChannelEditFragment.dispatchTitleChanged(fragment, text);
    }
}
