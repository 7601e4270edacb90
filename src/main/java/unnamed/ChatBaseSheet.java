package unnamed;

/**
 * Abstract base with only a no-argument constructor passing to bk0.
 */
public abstract class ChatBaseSheet extends bk0 {

    public ChatBaseSheet() {
        super();
    }
}
