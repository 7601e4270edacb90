package unnamed;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to one request of the analytics service. The server answers the authentication with
 * a JSON object of the ids and signature keys it hands out: each is stored (encrypted) in the
 * sender's ParamStore, and then next runs.
 */
public class ResponseCallback {
    public final RequestSender sender;
    public final Runnable next;

    public ResponseCallback(RequestSender sender, Runnable next) {
        this.sender = sender;
        this.next = next;
    }

    public void onSuccess(String response) {
        try {
            JSONObject values = new JSONObject(response);
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                sender.params.putString(sender.context, key, values.getString(key));
            }
        } catch (JSONException e) {
            Logger.warn("Incorrect JSON. Message: " + e.getMessage());
            return;
        }
        if (next != null) {
            next.run();
        }
    }

    public void onFailure(String message) {
    }

    public void onNoConnection() {
    }
}
