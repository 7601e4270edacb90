package unnamed;

import net.syronix.channels.AuthResult;

/**
 * The result of an AuthCommand together with the command that asked for it.
 */
public class CommandResult {
    private final AuthCommand request;
    private final AuthResult result;

    public CommandResult(AuthCommand request, AuthResult result) {
        this.request = request;
        this.result = result;
    }

    public AuthCommand getRequest() {
        return request;
    }

    public AuthResult getResult() {
        return result;
    }
}
