package unnamed;

/** Hilt's entry point that injects ChannelEditFragment; the fragment component implements it. */
public interface FragmentInjector {
    void inject(ChannelEditFragment fragment);
}
