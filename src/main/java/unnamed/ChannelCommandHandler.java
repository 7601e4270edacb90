/*
 * Runs a Google-account registration call for each AuthCommand on the calling thread and hands the
 * outcome to the command's callback. The registration call blocks the caller, and the outcome is
 * then posted to the main looper. A success is wrapped in a CommandResult together with its
 * command, while an IOException goes to onError.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

import net.syronix.channels.AuthApi;
import net.syronix.channels.AuthResult;

/**
 * Handles AuthCommand only (registration with a Google account) and delivers each outcome as a
 * callback on the main thread.
 */
public final class ChannelCommandHandler extends CommandHandler {
    private final AuthApi authManager;
    private final Handler mainHandler;

    public ChannelCommandHandler(AuthApi channelApi) {
        super();
        Intrinsics.checkNotNullParameter(channelApi, "authManager");
        this.authManager = channelApi;
        // Bound to the main looper, so every callback posted through it runs on the UI thread,
        // whichever thread called handle.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    private static final void deliverSuccess(AuthCommand command, AuthResult result) {
        command.getCallback().onSuccess(new CommandResult(command, result));
    }

    private static final void deliverError(AuthCommand command, IOException e) {
        command.getCallback().onError(e);
    }

    @Override
    public Class commandClass() {
        return AuthCommand.class;
    }

    @Override
    public void handle(ChatCommand command) {
        // The cast throws ClassCastException for any command that is not an AuthCommand;
        // commandClass reports the one type this handler accepts.
        this.processCommand((AuthCommand)command);
    }

    protected void processCommand(AuthCommand command) {
        Intrinsics.checkNotNullParameter(command, "command");

        try {
            // Blocks the current thread until registration finishes. Only IOException is caught,
            // so any other exception from registerGoogle reaches the caller of handle.
            AuthResult result = this.authManager.registerGoogle(command.getIdentity(), command.getCredential());
            this.mainHandler.post(() -> deliverSuccess(command, result));
        } catch (IOException error) {
            this.mainHandler.post(() -> deliverError(command, error));
        }
    }
}
