package unnamed;

import android.os.Handler;

import java.net.HttpURLConnection;

import net.syronix.channels.ChatDialog;
import net.syronix.channels.ChatManager;
import net.syronix.channels.ChatUser;
import net.syronix.channels.ComplaintSignature;

// Service for sending complaints about users and chat messages
public class ComplaintService {

    private final ChatManager chatManager;           // Manager for chat operations
    private final Labeled labeled;                  // Supplies the label applied to requests
    private final TaskExecutor executor;            // Executor for background tasks
    private final Handler handler;                  // Handler for posting results

    public ComplaintService(ChatManager chatManager, Labeled labeled, TaskExecutor executor) {
        this.chatManager = chatManager;      // Initialize chat manager
        this.labeled = labeled;              // Initialize labeled object
        this.executor = executor;            // Initialize executor

        // Handler() binds to the Looper of the constructing thread, so construct this on a Looper
        // thread; every background result is delivered back on that thread.
        handler = new Handler();    // Create handler on the current thread's looper
    }

    // Converts complaint type to corresponding numeric code
    /** Drops the answers still to come: the screen that asked is gone. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    private int toCode(ComplaintType type) {
        // Codes do not follow declaration order, and SPAM is 0. Any constant without a case sends
        // 500. A null type throws here, which the callers' try blocks turn into a failure result.
        switch (type) {
            case ABUSE:
                return 1;     // Code for abuse complaint
            case ADVERT:
                return 2;     // Code for advertising complaint
            case SPAM:
                return 0;     // Code for spam complaint
            default:
                return 500;   // Default code
        }
    }

    // Sends complaint about a chat message to server
    private void sendMessageComplaint(ChatDialog dialog, ComplaintType type, String description,
                               ChatUser chatUser, ChatUser reporter, ChatMessageInfo message,
                               ResultCallback callback) {
        // Get user authentication token from chat manager
        String token = chatManager.getToken();

        // chatUser is the message author and reporter is the current user, as reportMessage passes
        // them. Only the chat id is signed.
        long chatId = dialog.id;   // Get chat ID from dialog

        // Any exception from signing, building, sending or reading is reported as a failure
        // through the handler and is never rethrown.
        try {
            // Generate signature for request verification
            byte[] signature = ComplaintSignature.generate(chatId);

            // Build HTTP request to complaint API endpoint
            HttpURLConnection connection =
                    new RequestBuilder("https://www.complaints.example/api/chat/complaint")
                    .setLabel(labeled.getLabel())  // Apply label
                    .addParam("token", token)  // Add authorization token
                    .addIntParam("complaintType", this.toCode(type))     // Add complaint type code
                    .addParam("complaintText", description)  // Add complaint description
                    .addParam("chatId", Base64Encoder.encode(ByteConverter.toBytes(chatId)))     // Add encoded chat ID
                    .addParam("chatLink",ChatLinkBuilder.build(dialog, chatUser.login))  // Add chat link
                    .addParam("chatAuthorLogin", reporter.login)          // Add reporter's login
                    .addParam("chatAuthorName", reporter.name)    // Add reporter's name
                    .addParam("chatMessage", message.getText())  // Add message text
                    .addParam("chatMessageAuthorLogin", chatUser.login)  // Add message author's login
                    .addParam("chatMessageAuthorName", chatUser.name)   // Add message author's name
                    .addIntParam("chatUsersCount", dialog.totalUsers)     // Add total users in chat
                    .addIntParam("chatType", dialog.type)                 // Add chat type
                    .addParam("signature", Base64Encoder.encode(signature))   // Add signature
                    .send();     // Execute request and get connection

            // Starting as true makes every non-200 status a failure without the body being read.
            boolean error = true;    // Initialize error flag as true
            int responseCode;
            try {
                responseCode = connection.getResponseCode();    // Get HTTP response code

                // Check if request was successful
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Read response and check if it contains error indication
                    String response = ResponseReader.readBody(connection);
                    // A 200 whose whole body equals "error", in any case, is a failure. Any other body
                    // succeeds with the status code.
                    error = "error".equalsIgnoreCase(response);
                }
            } finally {
                connection.disconnect();
            }

            // Call callback if provided
            if (callback != null) {
                final boolean finalError = error;  // Capture error state for lambda

                // Post result through the handler
                handler.post(() -> callback.onResult(finalError ? ResultFactory.failure() :
                        ResultFactory.success(responseCode)));
            }
        } catch (Exception e) {
            // Handle any exceptions
            if (callback != null) {
                // Post error result through the handler
                handler.post(() -> callback.onResult(ResultFactory.failure()));
            }
        }
    }

    // Sends complaint about a user to server
    private void sendUserComplaint(ChatUser chatUser, ComplaintType type, String description,
                               ResultCallback callback) {
        // Get user authentication token from chat manager
        String token = chatManager.getToken();

        // Here the signature covers chatUser.id instead of a chat id.
        try {
            // Generate signature for request verification
            byte[] signature = ComplaintSignature.generate(chatUser.id);

            // Build HTTP request to user complaint API endpoint
            HttpURLConnection connection =
                    new RequestBuilder("https://www.complaints.example/api/users/complaint")
                    .setLabel(labeled.getLabel()) // Apply label
                    .addParam("token", token)  // Add authorization token
                    .addParam("signature", Base64Encoder.encode(signature)) // Add signature
                    .addIntParam("complaintType", this.toCode(type)) // Add complaint type code
                    .addParam("complaintText", description) // Add complaint description
                    .addParam("userId", Base64Encoder.encode(ByteConverter.toBytes(chatUser.id))) // Add encoded user ID
                    .send();; // Execute request and get connection

            // The outcome rules match the message complaint: a non-200 status, or a body of
            // "error", fails.
            boolean error = true;   // Initialize error flag as true
            int responseCode;
            try {
                responseCode = connection.getResponseCode();    // Get HTTP response code

                // Check if request was successful
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Read response and check if it contains error indication
                    String response = ResponseReader.readBody(connection);
                    error = "error".equalsIgnoreCase(response);
                }
            } finally {
                connection.disconnect();
            }

            // Call callback if provided
            if (callback != null) {
                final boolean finalError = error;  // Capture error state for lambda

                // Post result through the handler
                handler.post(() -> callback.onResult(finalError ? ResultFactory.failure() :
                        ResultFactory.success(responseCode)));
            }
        } catch (Exception e) {
            // Handle any exceptions
            if (callback != null) {
                // Post error result through the handler
                handler.post(() -> callback.onResult(ResultFactory.failure()));
            }
        }
    }

    // Public method to complain about a chat message
    public void reportMessage(final String description, final ComplaintType type,
                                       final ChatMessageInfo message, final ResultCallback callback) {
        // Validate chat manager
        if (chatManager == null) {
            // Validation failures call back synchronously on the caller's thread. Background
            // results arrive through the handler instead.
            if (callback != null) {
                callback.onResult(ResultFactory.failure());
            }
            return;
        }
        // Find dialog by chat ID
        ChatDialog dialog = chatManager.getDialogById(message.getChatId());
        // Validate dialog exists
        if (dialog == null) {
            if (callback != null) {
                callback.onResult(ResultFactory.failure());
            }
            return;
        }
        // Get current user
        ChatUser currentUser = chatManager.getCurrentUser();
        // Validate current user exists
        if (currentUser == null) {
            if (callback != null) {
                callback.onResult(ResultFactory.failure());
            }
            return;
        }
        // Find message author
        ChatUser reporter = chatManager.getUserById(message.getAuthorId());
        // Validate message author exists
        if (reporter != null) {
            // Network work reaches the executor only after every lookup succeeds. message must be
            // non-null because it is dereferenced before the first lookup.
            executor.execute(() -> sendMessageComplaint(dialog, type,
                    description, reporter, currentUser, message, callback));  // Execute complaint sending in background
        } else if (callback != null) {
            // Call callback with error if message author not found
            callback.onResult(ResultFactory.failure());
        }
    }

    // Public method to complain about a user
    public void reportUser(final String description, final ComplaintType type,
                                   final ChatUser chatUser, final ResultCallback callback) {
        // Validate chat manager and user
        if (chatManager == null || chatUser == null) {
            // Only chatManager and chatUser are checked here. A null type surfaces later as a
            // failure posted through the handler.
            if (callback != null) {
                callback.onResult(ResultFactory.failure());
            }
            return;
        }

        // With a null callback the complaint is still sent, but its outcome is discarded.
        executor.execute(() -> sendUserComplaint(chatUser, type, description, callback));    // Execute user complaint in background
    }
}
