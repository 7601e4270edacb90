package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a push's "enrich" value: a JSON object with id, url, title, text, kind, width and height.
 */
public class EnrichParser {
    /** Null when the value is no JSON object. */
    public EnrichData parse(String json) {
        try {
            JSONObject enrich = new JSONObject(json);
            return new EnrichData(enrich.optString("id"), enrich.optString("url"),
                    enrich.isNull("title") ? null : enrich.optString("title"), enrich.optString("text"),
                    enrich.optString("kind"), enrich.optInt("width"), enrich.optInt("height"));
        } catch (JSONException e) {
            return null;
        }
    }
}
