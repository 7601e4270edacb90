/*
 * Sends HTTP requests and turns their outcome into ResponseCallback calls. send checks
 * connectivity first, asks a ConnectionOpener for a connection, then reports a 200 body through
 * onSuccess, any other status or any JSON, URL, protocol or I/O error through onFailure, and
 * missing network through onNoConnection. The UrlBuilder built from the device info collector and
 * parameter store is shared with openers that build the request.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import org.json.JSONException;

public final class RequestSender {
    public final UrlBuilder urlBuilder;
    public final ParamStore params;    
    public final Context context;    

    public RequestSender(Context context, DeviceInfoCollector dic, ParamStore keptParams) {
        this.context = context;
        this.urlBuilder = new UrlBuilder(dic, this.params = keptParams);
    }

    public static String readResponse(final HttpURLConnection con) throws IOException {
        // Lines are appended without their line breaks, so a body "a\nb" comes back as "ab".
        final BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
        try {
            final StringBuffer response = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            return response.toString();
        } finally {
            reader.close();
        }
    }

    /**
     * A null callback is allowed; the response is logged in either case.
     */
    public static void notifyResponse(final ResponseCallback responseCallback, final String response) {
        if (responseCallback != null) {
            responseCallback.onSuccess(response);
        }
        Logger.log("[HTTP Response] Response: " + response, 3);
    }

    public final void send(ConnectionOpener connectionOpener, ResponseCallback responseCallback) {
        // Without a network no connection is opened and onFailure is not called.
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            if (responseCallback != null) {
                responseCallback.onNoConnection();
            }
            Logger.log("No connection. Skip sending.", 3);
            return;
        }
        String s = null;
        HttpURLConnection con = null;
        try {
            con = connectionOpener.openConnection();
            final int responseCode = con.getResponseCode();
            Logger.log("[HTTP Response] Code: " + responseCode, 3);
            // Only status 200 counts as success; a 204 or a redirect status goes to onFailure with
            // its code and message.
            if (responseCode == 200) {
                notifyResponse(responseCallback, readResponse(con));
            }
            else {
                s = "Operation failed. Code: " + responseCode + " Message: " + con.getResponseMessage();
                if (responseCallback != null) {
                    responseCallback.onFailure(s);
                }
                Logger.log(s, 3);
            }
            // Returning here still runs the finally block, so the connection is disconnected on
            // success as well.
            return;
        }
        catch (JSONException ex) {
            s = "Incorrect JSON. Message: " + ex.getMessage();
            // With no callback the error is only logged; otherwise control falls through past the
            // finally block to the shared failure report below.
            if (responseCallback == null) {
                Logger.log(s, 3);
                return;
            }
        }
        catch (MalformedURLException ex2) {
            s = "Incorrect URL. Message: " + ex2.getMessage();
            if (responseCallback == null) {
                Logger.log(s, 3);
                return;
            }
        }
        catch (ProtocolException ex3) {
            s = "Incorrect protocol. Message: " + ex3.getMessage();
            if (responseCallback == null) {
                Logger.log(s, 3);
                return;
            }
        }
        catch (IOException ex4) {
            s = "Operation error. Message: " + ex4.getMessage();
            if (responseCallback == null) {
                Logger.log(s, 3);
                return;
            }
        }
        finally {
            // The connection is null when the opener itself threw, so there is nothing to
            // disconnect.
            if (con != null) {
                con.disconnect();
            }
        }
        // Reached only after a caught exception with a non-null callback, so s always holds that
        // exception's message here.
        responseCallback.onFailure(s);
        Logger.log(s, 3);
    }

    public interface ConnectionOpener {
        HttpURLConnection openConnection() throws IOException, JSONException;
    }
}
