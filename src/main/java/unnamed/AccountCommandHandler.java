package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import net.syronix.channels.AuthApi;
import net.syronix.channels.AuthResult;

/**
 * Runs one class of accounts request (AuthorizeCommand, RegistrationCommand or LoginCommand)
 * through AuthApi on the queue's thread and hands the AuthResult, or the IOException, to the
 * command's callback on the main thread.
 */
public class AccountCommandHandler extends CommandHandler {
    /** The accounts host that answers the password sign-in. */
    private static final String ACCOUNTS_HOST = "www.accounts.example";

    private final Class commandClass;
    private final AuthApi authApi;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AccountCommandHandler(Class commandClass, AuthApi authApi) {
        this.commandClass = commandClass;
        this.authApi = authApi;
    }

    @Override
    public Class commandClass() {
        return commandClass;
    }

    @Override
    public void handle(ChatCommand command) {
        AuthCommand request = (AuthCommand) command;
        try {
            AuthResult result;
            if (request instanceof AuthorizeCommand) {
                result = authApi.authorize(request.getIdentity(), request.getCredential(), ACCOUNTS_HOST);
            } else if (request instanceof RegistrationCommand) {
                result = authApi.register(request.getIdentity(), request.getCredential());
            } else {
                result = authApi.googleAuth(request.getCredential());
            }
            mainHandler.post(() -> request.getCallback().onSuccess(result));
        } catch (IOException e) {
            mainHandler.post(() -> request.getCallback().onError(e));
        }
    }
}
