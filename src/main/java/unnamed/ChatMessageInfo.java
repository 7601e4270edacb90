package unnamed;

/** The message a complaint is about. */
public interface ChatMessageInfo {
    long getChatId();

    long getAuthorId();

    String getText();
}
