package com.syterel.com.android.migym.galaxy.account;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syterel.com.android.migym.galaxy.AsyncCallback;
import com.syterel.com.android.migym.galaxy.BaseAsyncTask;
import com.syterel.com.android.migym.galaxy.models.Account;
import com.syterel.com.android.migym.galaxy.models.AccountErrors;
import com.syterel.com.android.migym.galaxy.models.Club;
import com.syterel.com.android.migym.galaxy.models.UserCredentials;
import com.syterel.com.android.migym.galaxy.models.ValidatedId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The fitness server's account calls: log in, sign up and its checks, passcode reset, the clubs
 * and log out. A refused sign-up (400) carries AccountErrors.
 */
public class AccountServices {

	private static Map<String, String> params(String... keysAndValues) {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// Arguments must alternate key and value; an odd count throws
			// ArrayIndexOutOfBoundsException. For a repeated key, the last value wins.
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return params;
	}

	/** A call whose reply is JSON of type; 400 replies are AccountErrors. */
	private static <T> BaseAsyncTask call(Context context, String method, String path, Map<String, String> params,
			final java.lang.reflect.Type type, AsyncCallback callback) {
		return new BaseAsyncTask(context, method, path, params, callback) {
			@Override
			protected Object readResult(String body) {
				// A null type hands the raw reply text to onCompletion.
				return type == null ? body : new Gson().fromJson(body, type);
			}

			@Override
			protected Object readErrors(int statusCode, String body) {
				// Only 400 bodies are parsed as AccountErrors. If Gson throws here, doInBackground
				// catches it and the call reports NO_NETWORK.
				return statusCode == 400 ? new Gson().fromJson(body, AccountErrors.class) : body;
			}
		}.start();
	}

	/** Logs in; on success the session holds the exerciser's uuid. */
	public static BaseAsyncTask loginNetpulse(String userName, String password, Context context, final AsyncCallback callback) {
		// SessionCallback stores the uuid before the caller's callback runs.
		return call(context, "POST", "/login", params("username", userName, "password", password), Account.class,
				new SessionCallback(callback));
	}

	/** Signs up with the credentials; on success the new exerciser is logged in. */
	public static BaseAsyncTask registerUserForSignUp(UserCredentials credentials, Object source, AsyncCallback callback) {
		// A null context means no network check is made before the call.
		return call(null, "POST", "/register", params("username", credentials.getUserName(), "password",
				credentials.getPassword(), "email", credentials.getEmail(), "firstname", credentials.getFirstName(),
				"lastname", credentials.getLastName(), "birthday", credentials.getBirthday(), "weight",
				credentials.getWeight(), "measurementUnit", credentials.getMeasurementUnit(), "homeClub",
				credentials.getHomeClub(), "source", credentials.getSource()), Account.class, new SessionCallback(callback));
	}

	public static BaseAsyncTask validateXId(String clientId, AsyncCallback callback) {
		return call(null, "GET", "/validate/xid", params("id", clientId), ValidatedId.class, callback);
	}

	public static BaseAsyncTask validateEmailId(String email, AsyncCallback callback) {
		// With a null type, the result is the reply text itself.
		return call(null, "GET", "/validate/email", params("email", email), null, callback);
	}

	public static BaseAsyncTask resetPasscode(String emailOrClientId, AsyncCallback callback) {
		return call(null, "POST", "/passcode/reset", params("id", emailOrClientId), null, callback);
	}

	public static BaseAsyncTask getListOfClubs(AsyncCallback callback) {
		// TypeToken keeps the ArrayList<Club> element type, which a class literal would lose to
		// erasure.
		return call(null, "GET", "/clubs", null, new TypeToken<ArrayList<Club>>() {
		}.getType(), callback);
	}

	/** Ends the session on the device. */
	public static void logout() {
		// Only the in-memory uuid is cleared. Nothing is sent to the server, and GalaxyPreferences
		// keeps its values.
		NetpulseAccount.getInstance().uuid = null;
	}

	/** Keeps the uuid of a successful login or sign-up in the session, then tells callback. */
	private static class SessionCallback implements AsyncCallback {
		private final AsyncCallback callback;

		SessionCallback(AsyncCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onCompletion(Object result) {
			// Both login and register parse to Account.class, so the cast holds. This runs on the
			// main thread, before the caller's callback.
			NetpulseAccount.getInstance().uuid = ((Account) result).uuid;
			callback.onCompletion(result);
		}

		@Override
		public void onError(Integer statusCode, Object errors) {
			// Errors pass through unchanged, and the session is left as it was.
			callback.onError(statusCode, errors);
		}
	}
}
