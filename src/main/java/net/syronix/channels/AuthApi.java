/*
 * Sends sign-in and registration requests to the accounts service over HTTP and turns each reply
 * into an AuthResult. Each public method builds a URL-encoded form query, adds an Accept-Language
 * header, posts it through HttpApi and disconnects in a finally block. The query holds signed
 * values, the stored install id as mid and an encoded push token. Login and Google registration
 * replies are parsed with UserApi: the token goes to AuthTokenStorage, the user info to
 * UserInfoStorage, and success is split by whether an install id is stored. An unbuildable query,
 * a null connection or an unreadable body throws IOException; other failures come back as ApiError
 * values.
 */
package net.syronix.channels;

import android.net.Uri;
import android.text.TextUtils;

import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.UiLocale;
import unnamed.AuthQueryInterceptor;
import unnamed.RequestSigner;
import unnamed.HttpApi;
import unnamed.AuthTokenStorage;
import unnamed.PushTokenStorage;
import unnamed.Logger;
import unnamed.MqIdStorage;
import unnamed.CountryCodeStorage;
import unnamed.PushTokenEncoder;
import unnamed.UserApi;
import unnamed.UserInfo;
import unnamed.UserInfoStorage;

@SuppressWarnings("DefaultLocale")
public final class AuthApi {
	/**
	 * Stateless helpers for reading bodies and taking timestamps; the static wrappers take this
	 * instance as their first argument.
	 */
	public static final Companion companion = new Companion(null);
	private final HttpApi httpApi;
	private final Logger journal;
	private final UserApi userApi;
	private final MqIdStorage mqId;
	private final UserInfoStorage userInfoStorage;
	private final UiLocale uiLocale;
	private final CountryCodeStorage countryCode;
	private final AuthTokenStorage authTokenStorage;
	private final PushTokenStorage pushTokenStorage;
	/**
	 * Raw set whose elements are cast to AuthQueryInterceptor when createRequestParams iterates
	 * it, so every element must be one.
	 */
	private final Set authQueryInterceptors;

	/**
	 * Each null argument is rejected with a NullPointerException before any field is assigned.
	 */
	public AuthApi(HttpApi httpApi, Logger journal, UserApi userApi, MqIdStorage mqId,
		UserInfoStorage userInfoStorage, UiLocale uiLocale,
		CountryCodeStorage countryCode, AuthTokenStorage authTokenStorage, PushTokenStorage pushTokenStorage,
		Set authQueryInterceptors) {
		Intrinsics.checkNotNullParameter(httpApi, "httpApi");
		Intrinsics.checkNotNullParameter(journal, "journal");
		Intrinsics.checkNotNullParameter(userApi, "userApi");
		Intrinsics.checkNotNullParameter(mqId, "mqID");
		Intrinsics.checkNotNullParameter(userInfoStorage, "userInfoStorage");
		Intrinsics.checkNotNullParameter(uiLocale, "uiLocale");
		Intrinsics.checkNotNullParameter(countryCode, "countryCode");
		Intrinsics.checkNotNullParameter(authTokenStorage, "authTokenStorage");
		Intrinsics.checkNotNullParameter(pushTokenStorage, "pushTokenStorage");
		Intrinsics.checkNotNullParameter(authQueryInterceptors, "authQueryInterceptors");
		this.httpApi = httpApi;
		this.journal = journal;
		this.userApi = userApi;
		this.mqId = mqId;
		this.userInfoStorage = userInfoStorage;
		this.uiLocale = uiLocale;
		this.countryCode = countryCode;
		this.authTokenStorage = authTokenStorage;
		this.pushTokenStorage = pushTokenStorage;
		this.authQueryInterceptors = authQueryInterceptors;
	}

	/**
	 * Passes the token and the argument 1 to CryptUtil.encrypt and returns the hex text; the null
	 * check throws if toHex gives null, so callers only need to test for an empty string.
	 */
	private final String hexHash(String token) {
		byte[] encrypted = CryptUtil.encrypt(token, 1);
		String hex = CryptUtil.toHex(encrypted);
		Intrinsics.checkNotNullExpressionValue(hex, "hex(...)");
		return hex;
	}

	/**
	 * Returns null, which googleAuth turns into an IOException, when the hex token is empty, no
	 * install id is stored or signing fails. The timestamp is taken once, so the value signed with
	 * id and token is the same one sent as rnd. The result is already URL-encoded and has no
	 * leading question mark.
	 */
	private final String buildGoogleAuthQuery(String token) {
		String timestamp = Companion.unixTimeSeconds(companion);
		byte[] encrypted = CryptUtil.encrypt(token, 1);
		String ggToken = CryptUtil.toHex(encrypted);
		if (ggToken == null || ggToken.length() == 0) {
			return null;
		}
		String id = mqId.get();
		if (id == null || id.length() == 0) {
			return null;
		}
		String sign = RequestSigner.Companion.sign(id, ggToken, timestamp);
		if (sign == null) return null;
		Uri.Builder builder = new Uri.Builder();
		builder.appendQueryParameter("mid", id);
		builder.appendQueryParameter("ggtok", ggToken);
		String tok = PushTokenEncoder.encode(id, pushTokenStorage.get());
		builder.appendQueryParameter("tok", tok);
		builder.appendQueryParameter("sign", sign);
		builder.appendQueryParameter("rnd", timestamp);
		return builder.build().getEncodedQuery();
	}

	/**
	 * Gives each registered interceptor a turn, in the set's iteration order, to add to one fresh
	 * SignedQueryBuilder, from which authorize then builds its login query.
	 */
	private final SignedQueryBuilder createRequestParams() {
		SignedQueryBuilder builder = new SignedQueryBuilder();
		for (AuthQueryInterceptor interceptor : (Set<AuthQueryInterceptor>) authQueryInterceptors) {
			interceptor.intercept(builder);
		}
		return builder;
	}

	/**
	 * Joins a language prefix and the default locale's country with a dash. The app's language
	 * code wins, and the locale's language is used only when that code is null or empty: with an
	 * empty code and a de_DE default locale the header is de-DE. A locale with no country gives a
	 * value ending in the dash, e.g. fr-.
	 */
	private final String getLocaleHeader() {
		Locale locale = uiLocale.getDefault();
		String prefix = uiLocale.getLanguageCode();
		StringBuilder headerBuilder = new StringBuilder();
		if (TextUtils.isEmpty(prefix)) {
			prefix = locale.getLanguage();
		}
		headerBuilder.append(prefix);
		headerBuilder.append("-");
		headerBuilder.append(locale.getCountry());
		String header = headerBuilder.toString();
		Intrinsics.checkNotNullExpressionValue(header, "toString(...)");
		return header;
	}

	/**
	 * Signs the user name with the hex token instead of the install id, and appends the install id
	 * as read from storage. Returns null for an empty user name, an empty hex token or a null
	 * signature; the one timestamp is also sent as rnd.
	 */
	private final String buildGoogleRegisterQuery(String userName, String token) {
		if (userName.length() == 0) {
			return null;
		}
		String timestamp = Companion.unixTimeSeconds(companion);
		String ggToken = hexHash(token);
		if (ggToken.length() == 0) {
			return null;
		}
		String sign = RequestSigner.Companion.sign(userName, ggToken);
		if (sign == null) return null;
		Uri.Builder builder = new Uri.Builder();
		builder.appendQueryParameter("mid", mqId.get());
		builder.appendQueryParameter("username", userName);
		builder.appendQueryParameter("ggtok", ggToken);
		String tok = PushTokenEncoder.encode(mqId.get(), pushTokenStorage.get());
		builder.appendQueryParameter("tok", tok);
		builder.appendQueryParameter("sign", sign);
		builder.appendQueryParameter("rnd", timestamp);
		return builder.build().getEncodedQuery();
	}

	/**
	 * The signature covers user name and email, and a null signature makes the whole query null.
	 * mid is added only for a non-empty stored id, and tok only when the push token and its
	 * encoded form are both non-empty, so either may be missing.
	 */
	private final String buildRegisterQuery(String userName, String email) {
		Uri.Builder builder = new Uri.Builder();
		String id = mqId.get();
		if (!(id == null || id.length() == 0)) {
			builder.appendQueryParameter("mid", id);
		}

		String sign = RequestSigner.Companion.sign(userName, email);
		if (sign == null) return null;
		builder.appendQueryParameter("userName", userName);
		builder.appendQueryParameter("email", email);
		builder.appendQueryParameter("sign", sign);
		String token = pushTokenStorage.get();
		if (!(token == null || token.length() == 0)) {
			String tok = PushTokenEncoder.encode(id, token);
			if (!(tok == null || tok.length() == 0)) {
				builder.appendQueryParameter("tok", tok);
			}
		}

		return builder.build().getEncodedQuery();
	}

	/**
	 * A new map per call holding only Accept-Language, so callers may change it freely.
	 */
	private final Map buildHeaders() {
		Map headers = new HashMap();
		headers.put("Accept-Language", getLocaleHeader());
		return headers;
	}

	/**
	 * Reads the error stream for any status other than 200 so error bodies can still be parsed; a
	 * null stream throws, e.g. No response body, code 404.
	 */
	private final InputStreamReader openResponseReader(HttpURLConnection connection, int code) throws IOException {
		InputStream responseStream = code != 200 ? connection.getErrorStream() : connection.getInputStream();
		if (responseStream == null) {
			throw new IOException("No response body, code " + code + ".");
		}
		return new InputStreamReader(responseStream, "UTF-8");
	}

	/**
	 * The exact body [EmailExists] becomes an Email field error before any parsing. Otherwise, a
	 * body without parsable user info or without a token throws. A non-empty token is stored, the
	 * user info saved, and the result is SuccessNoMqId when no install id is stored, Success
	 * otherwise.
	 */
	private final AuthResult parseAuthResponse(String body) throws IOException {
		if (Intrinsics.areEqual(body, "[EmailExists]")) {
			return new ApiError.FieldError("Email", "Email exists.");
		}
		UserInfo userInfo = userApi.parseUserInfo(body);
		if (userInfo == null) {
			throw new IOException("Can't parse UserInfo.");
		}
		String token = userInfo.token;
		if (TextUtils.isEmpty(token)) {
			throw new IOException("Can't get user token.");
		}
		authTokenStorage.set(token);
		Intrinsics.checkNotNull(token);
		if (token.length() > 0) {
			userInfoStorage.save(userInfo);
			if (TextUtils.isEmpty(mqId.get())) {
				return AuthResult.SuccessNoMqId.INSTANCE;
			}
			return AuthResult.Success.INSTANCE;
		}

		String email = userApi.getFieldError(body, "Email");
		if (!TextUtils.isEmpty(email)) {
			Intrinsics.checkNotNull(email);
			return new ApiError.FieldError("Email", email);
		}
		return ApiError.InternalError.INSTANCE;
	}

	/**
	 * Expects an object mapping field names to message arrays: {"UserName":["taken"]} gives a
	 * UserName field error with taken. UserName is checked before Email and only the first message
	 * is used, so an empty array gives an empty message. Invalid JSON, or neither field, gives
	 * InternalError.
	 */
	private final AuthResult parseRegisterError(String data) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data);
		} catch (Exception e) {
			return ApiError.InternalError.INSTANCE;
		}

		JSONArray passArray = jsonObject.optJSONArray("UserName");
		if (passArray != null) {
			String userNameError = passArray.optString(0);
			Intrinsics.checkNotNull(userNameError);
			return new ApiError.FieldError("UserName", userNameError);
		}

		JSONArray emailArray = jsonObject.optJSONArray("Email");
		if (emailArray != null) {
			String emailError = emailArray.optString(0);
			Intrinsics.checkNotNull(emailError);
			return new ApiError.FieldError("Email", emailError);
		}

		return ApiError.InternalError.INSTANCE;
	}

	/**
	 * Unparsable user info sends the body to EmailErrorParser. Otherwise the token is stored even
	 * when empty. A non-empty token saves the user info and succeeds as in parseAuthResponse. An
	 * empty one looks for a UserName error, then an Email error, then falls back to InternalError.
	 */
	private final AuthResult parseGoogleRegisterResponse(String body) {
		UserInfo userInfo = userApi.parseUserInfo(body);
		if (userInfo == null) {
			return new EmailErrorParser().parseEmailError(body);
		}
		authTokenStorage.set(userInfo.token);
		String token = userInfo.token;
		Intrinsics.checkNotNullExpressionValue(token, "token");
		if (token.length() > 0) {
			userInfoStorage.save(userInfo);
			if (TextUtils.isEmpty(mqId.get())) {
				return AuthResult.SuccessNoMqId.INSTANCE;
			}
			return AuthResult.Success.INSTANCE;
		}

		String userNameError = userApi.getFieldError(body, "UserName");
		if (userNameError != null && userNameError.length() != 0) {
			return new ApiError.FieldError("UserName", userNameError);
		}

		String email = userApi.getFieldError(body, "Email");
		if (email == null || email.length() == 0) {
			return ApiError.InternalError.INSTANCE;
		}
		return new ApiError.FieldError("Email", email);
	}

	/**
	 * Posts the signed Google token to the auth endpoint and parses the reply with
	 * parseAuthResponse whatever the status, because openResponseReader reads the error body for
	 * non-200 replies.
	 */
	public final AuthResult googleAuth(String accessToken) throws IOException {
		Intrinsics.checkNotNullParameter(accessToken, "accessToken");
		String query = buildGoogleAuthQuery(accessToken);
		if (query == null) {
			throw new IOException("Can't prepare data for Google auth request.");
		}
		Map headers = buildHeaders();
		HttpURLConnection connection = httpApi.post("https://www.accounts.example/api/users/auth", query, headers);
		if (connection == null) {
			throw new IOException("Can't send Google auth request.");
		}

		try {
			InputStreamReader reader = openResponseReader(connection, connection.getResponseCode());
			return parseAuthResponse(Companion.readStream(companion, reader));
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Logs in with email and password against the host given as cdn, using the interceptor-built
	 * query. 401 gives AccessDenied, 402 and 403 Forbidden, 500 and any other non-200
	 * InternalError. On 200, a non-empty country is stored and parsed user info is saved even
	 * without a token; the token then picks Success, SuccessNoMqId or InternalError.
	 */
	public final AuthResult authorize(String email, String password, String cdn) throws IOException {
		Intrinsics.checkNotNullParameter(cdn, "cdn");

		String query = createRequestParams().buildLoginQuery(email, password, mqId.get());
		if (query == null) {
			throw new IOException("Can't prepare data for authorize request.");
		}
		Map headers = buildHeaders();
		HttpURLConnection connection = httpApi.post("https://" + cdn + "/api/users/status", query, headers);
		if (connection == null) {
			throw new IOException("Can't send authorize request.");
		}

		try {
			int code = connection.getResponseCode();
			if (code == 500)
				return ApiError.InternalError.INSTANCE;
			switch (code) {
				case 401:
					return ApiError.AccessDenied.INSTANCE;
				case 402:
				case 403:
					return ApiError.Forbidden.INSTANCE;
			}
			if (code != 200)
				return ApiError.InternalError.INSTANCE;
			Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
			char[] buf = new char[1024];
			// IntRef is only a mutable int holder; the loop ends when read returns -1 at end of
			// stream.
			Ref.IntRef len = new Ref.IntRef();
			StringBuilder builder = new StringBuilder();
			while ((len.element = reader.read(buf)) > 0) {
				builder.append(new String(buf, 0, len.element));
			}

			// The full body is parsed twice, once for the country and once for the user info.
			String country = userApi.parseCountry(builder.toString());
			if (!TextUtils.isEmpty(country)) {
				countryCode.set(country);
			}
			UserInfo userInfo = userApi.parseUserInfo(builder.toString());
			if (userInfo != null) {
				userInfoStorage.save(userInfo);
				String token = userInfo.token;
				if (!TextUtils.isEmpty(token)) {
					authTokenStorage.set(userInfo.token);
					if (!TextUtils.isEmpty(mqId.get())) {
						return AuthResult.Success.INSTANCE;
					}
					return AuthResult.SuccessNoMqId.INSTANCE;
				}
				return ApiError.InternalError.INSTANCE;
			} else {
				journal.log("Chart", "auth protocol error");
				return ApiError.InternalError.INSTANCE;
			}
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Any 200 reply is Success without reading the body, so nothing is stored here. Other replies
	 * are read from the error stream as UTF-8 and handed to parseRegisterError.
	 */
	public final AuthResult register(String login, String email) throws IOException {
		Intrinsics.checkNotNullParameter(login, "login");
		Intrinsics.checkNotNullParameter(email, "email");

		String query = buildRegisterQuery(login, email);
		if (query == null) {
			throw new IOException("Can't prepare data for register request");
		}
		Map headers = buildHeaders();
		HttpURLConnection connection = httpApi.post("https://www.accounts.example/api/users/register", query, headers);
		if (connection == null) {
			throw new IOException("Can't send register request.");
		}

		try {
			if (connection.getResponseCode() == 200) {
				return AuthResult.Success.INSTANCE;
			}

			InputStream errorStream = connection.getErrorStream();
			String body = null;
			if (errorStream != null) {
				Charset charset = StandardCharsets.UTF_8;
				Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
				// try-with-resources closes the reader, and with it the error stream, before the
				// body is parsed.
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream, charset), 8192)) {
					body = TextStreamsKt.readText(reader);
				}
			}
			if (body != null && body.length() != 0) {
				return parseRegisterError(body);
			}
			// A non-200 response with no or empty error body is reported as an internal error.
			return ApiError.InternalError.INSTANCE;
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Same flow as googleAuth, but posts to the register endpoint with a query that includes the
	 * user name, and parses the reply with parseGoogleRegisterResponse.
	 */
	public final AuthResult registerGoogle(String login, String accessToken) throws IOException {
		Intrinsics.checkNotNullParameter(login, "login");
		Intrinsics.checkNotNullParameter(accessToken, "accessToken");
		String query = buildGoogleRegisterQuery(login, accessToken);
		if (query == null) {
			throw new IOException("Can't prepare data for register Google request.");
		}
		Map headers = buildHeaders();
		HttpURLConnection connection = httpApi.post("https://www.accounts.example/api/users/register", query, headers);
		if (connection == null) {
			throw new IOException("Can't send register Google request.");
		}

		try {
			InputStreamReader reader = openResponseReader(connection, connection.getResponseCode());
			return parseGoogleRegisterResponse(Companion.readStream(companion, reader));
		} finally {
			connection.disconnect();
		}
	}

	public static final class Companion {
		private Companion() {
		}

		/**
		 * Constructor used for the static companion field; the marker argument is ignored and may
		 * be null.
		 */
		public Companion(DefaultConstructorMarker defaultConstructorMarker) {
			this();
		}

		public static final String readStream(Companion companion, InputStreamReader reader) throws IOException {
			return companion.readAll(reader);
		}

		public static final String unixTimeSeconds(Companion companion) {
			return companion.timestampSeconds();
		}

		/**
		 * Appends 1024-char chunks until read returns -1; an empty body yields an empty string.
		 */
		private final String readAll(InputStreamReader reader) throws IOException {
			StringBuilder builder = new StringBuilder();
			char[] buf = new char[1024];
			int len;
			while ((len = reader.read(buf)) > 0) {
				builder.append(new String(buf, 0, len));
			}
			String result = builder.toString();
			Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
			return result;
		}

		/**
		 * Whole seconds since the Unix epoch as decimal text, truncated: 12345 ms gives 12.
		 */
		private final String timestampSeconds() {
			return String.valueOf(System.currentTimeMillis() / 1000);
		}
	}
}
