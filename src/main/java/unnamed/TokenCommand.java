package unnamed;

/**
 * Authorizes the chat session with the given token.
 */
public class TokenCommand extends ChatCommand {
    public TokenCommand(String token) {
        this.text = token;
    }

    public String getToken() {
        return text;
    }
}
