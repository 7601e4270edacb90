/*
 * Extracts the first Email validation message from a JSON error body, falling back to
 * InternalError.
 */
package net.syronix.channels;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
public final class EmailErrorParser {
	// Null or empty input, invalid JSON, no Email key, an empty array or an empty first message
	// each give InternalError; an Email value that is not an array throws JSONException, which is
	// caught.
	public final AuthResult parseEmailError(String data) {
		// Parse:
		// {"Email":["error 1", "error 2"]}
		if (data == null || data.length() == 0)
			return ApiError.InternalError.INSTANCE;
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (!jsonObject.has("Email"))
				return ApiError.InternalError.INSTANCE;
			JSONArray passArray = jsonObject.getJSONArray("Email");
			if (passArray.length() == 0)
				return ApiError.InternalError.INSTANCE;
			String str = passArray.getString(0);
			if (str == null || str.length() == 0)
				return ApiError.InternalError.INSTANCE;
			return new ApiError.FieldError("Email", str);
		} catch (JSONException e) {
			return ApiError.InternalError.INSTANCE;
		}
	}
}
