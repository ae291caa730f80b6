/*
 * Talks to the purchase server under GymConstants.api/{cloud directory}/purchases through one
 * Volley queue, covering pass and promotion receipts, the gyms that sell passes, and purchase
 * accounts. Every call goes through send, which queues a plain StringRequest when there are no
 * params or a MiGymStringRequest that posts them as a form body. send then runs a Parser on the
 * reply and gives either the value or the error to a Done callback. Results arrive later through
 * Volley's delivery, after the calling method has returned.
 */
package com.syterel.com.android.migym.service;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.model.LatLng;
import com.stripe.android.model.Card;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.MiGymPurchaseReceipt;
import com.syterel.com.android.migym.Data.Info.Promotion;
import com.syterel.com.android.migym.Data.Info.PurchaseAccount;
import com.syterel.com.android.migym.Data.Info.PurchaseState;
import com.syterel.com.android.migym.Data.Info.PurchaseType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The chain's purchase server: MiGym passes and promotions bought in the app, the gyms that sell
 * passes, and the member's purchase account.
 */
public class PurchaseService {

	/**
	 * These characters have meaning in query strings or form bodies, or are quotes, angle
	 * brackets, backslash or space.
	 */
	private static final String UNSAFE_PARAMETER_CHARACTERS = "&=?#%+/\\\"'<> ";

	public interface PurchaseStateResponse {
		void onReceivedState(MiGymPurchaseReceipt receipt);

		void onError(VolleyError error);
	}

	public interface LocationsResponse {
		void onReceivedLocations(Gym[] locations, VolleyError error);
	}

	public interface AccountCreationResponse {
		void onCreated(PurchaseAccount account);

		void onError(VolleyError error);
	}

	public interface AccountLoginResponse {
		void onLogin(Card card, String token);

		void onError(VolleyError error);
	}

	private final Context context;
	private final String baseUrl;
	private final RequestQueue queue;

	public PurchaseService(Context context, String cloudDbDirectory) {
		this.context = context;
		baseUrl = GymConstants.api + "/" + cloudDbDirectory + "/purchases";
		queue = Volley.newRequestQueue(context);
	}

	/** True when text holds a character that a form or URL parameter cannot carry as it is. */
	public static boolean doesContainAnInvalidCharacterForParameterString(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A character fails if it is a control character below 0x20, anything above 0x7e (DEL
			// and all non-ASCII), or one of the listed characters. For example, "a b" fails on the
			// space while "a-b_1" passes; an empty string returns false.
			if (c < 0x20 || c > 0x7e || UNSAFE_PARAMETER_CHARACTERS.indexOf(c) >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Turns a reply body into a result; a JSONException it throws is caught in send and reported
	 * as an error.
	 */
	private interface Parser<T> {
		T parse(String body) throws JSONException;
	}

	/**
	 * Called once per reply in send: with the parsed value and a null error, or with a null value
	 * and the error.
	 */
	private interface Done<T> {
		void done(T value, VolleyError error);
	}

	/**
	 * params chooses the request type: null sends no body, and any map, even an empty one, is
	 * posted as a form body.
	 */
	private <T> void send(int method, String url, final Map<String, String> params, final Parser<T> parser,
			final Done<T> done) {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String body) {
				try {
					done.done(parser.parse(body), null);
				} catch (JSONException e) {
					done.done(null, new VolleyError(e));
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				done.done(null, error);
			}
		};
		queue.add(params == null ? new StringRequest(method, url, listener, errorListener) : new MiGymStringRequest(
				method, url, params, listener, errorListener));
	}

	/**
	 * Applies UTF-8 form encoding, so a space becomes "+"; if encoding throws, the raw value is
	 * returned unchanged.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * transactionId, type and state are required, and type and state must exactly name
	 * PurchaseType and PurchaseState constants. validUntil is read as epoch milliseconds and is
	 * null when absent, and text fields default to empty. A passGym object becomes a Gym holding
	 * only its result id and name.
	 */
	private static final Parser<MiGymPurchaseReceipt> RECEIPT = new Parser<MiGymPurchaseReceipt>() {
		@Override
		public MiGymPurchaseReceipt parse(String body) throws JSONException {
			JSONObject json = new JSONObject(body);
			MiGymPurchaseReceipt receipt = new MiGymPurchaseReceipt();
			receipt.setTransactionId(json.getString("transactionId"));
			receipt.setType(PurchaseType.valueOf(json.getString("type")));
			receipt.setState(PurchaseState.valueOf(json.getString("state")));
			receipt.setValidUntil(json.has("validUntil") ? new Date(json.getLong("validUntil")) : null);
			receipt.setRedemptionCode(json.optString("redemptionCode", ""));
			receipt.setMessage(json.optString("message", ""));
			receipt.setOptionalText(json.optString("optionalText", ""));
			JSONObject passGym = json.optJSONObject("passGym");
			if (passGym != null) {
				Gym gym = new Gym();
				gym.setGymResultId(passGym.getString("resultId"));
				gym.setName(passGym.getString("name"));
				receipt.setPurchaseObject(gym);
			}
			return receipt;
		}
	};

	public void getPurchaseStateForMiGymPurchase(PurchaseType type, String transactionId, String gymResultId,
			final PurchaseStateResponse response) {
		// type is appended in its string form, and the id and gym are encoded so they stay inside
		// their URL parts; for example, transaction "a b" becomes the segment a+b.
		send(Request.Method.GET, baseUrl + "/" + type + "/" + encode(transactionId) + "?gymResultId="
				+ encode(gymResultId), null, RECEIPT, new Done<MiGymPurchaseReceipt>() {
			@Override
			public void done(MiGymPurchaseReceipt receipt, VolleyError error) {
				// A null receipt means the request or the parsing failed, so the error goes to
				// onError.
				if (receipt != null) {
					response.onReceivedState(receipt);
				} else {
					response.onError(error);
				}
			}
		});
	}

	/**
	 * Pays for purchaseObject (a Promotion or, for a pass, the Gym) with card; the receipt tells
	 * whether the payment went through.
	 */
	public void postPurchase(PurchaseType type, final Serializable purchaseObject, Card card, String gymResultId,
			final PurchaseStateResponse response) {
		// String.valueOf turns a null card field into the text "null" instead of leaving it out.
		Map<String, String> params = new HashMap<String, String>();
		params.put("number", String.valueOf(card.getNumber()));
		params.put("expMonth", String.valueOf(card.getExpMonth()));
		params.put("expYear", String.valueOf(card.getExpYear()));
		params.put("cvc", String.valueOf(card.getCVC()));
		params.put("name", String.valueOf(card.getName()));
		params.put("zip", String.valueOf(card.getAddressZip()));
		params.put("email", String.valueOf(card.getEmail()));
		params.put("gymResultId", String.valueOf(gymResultId));
		params.put("deviceId", String.valueOf(Utilities.getDeviceId(context)));
		// Only a Promotion or a Gym adds an extra field; any other object sends just the card, gym
		// and device fields.
		if (purchaseObject instanceof Promotion) {
			params.put("promotion", String.valueOf(((Promotion) purchaseObject).getPromoText()));
		} else if (purchaseObject instanceof Gym) {
			params.put("passGymResultId", ((Gym) purchaseObject).getGymResultId());
		}
		send(Request.Method.POST, baseUrl + "/" + type, params, RECEIPT, new Done<MiGymPurchaseReceipt>() {
			@Override
			public void done(MiGymPurchaseReceipt receipt, VolleyError error) {
				if (receipt != null) {
					// The caller's object replaces whatever RECEIPT set, including a Gym built
					// from passGym.
					receipt.setPurchaseObject(purchaseObject);
					response.onReceivedState(receipt);
				} else {
					response.onError(error);
				}
			}
		});
	}

	/**
	 * resultId and name are required for each entry. shortName falls back to the name, coordinates
	 * to "0", rates to 0, and distance is set only when present. A single bad entry fails the
	 * whole array.
	 */
	private static final Parser<Gym[]> GYMS = new Parser<Gym[]>() {
		@Override
		public Gym[] parse(String body) throws JSONException {
			JSONArray array = new JSONArray(body);
			Gym[] gyms = new Gym[array.length()];
			for (int i = 0; i < gyms.length; i++) {
				JSONObject json = array.getJSONObject(i);
				Gym gym = new Gym();
				gym.setGymResultId(json.getString("resultId"));
				gym.setName(json.getString("name"));
				gym.setShortName(json.optString("shortName", gym.getName()));
				gym.setAddress(json.optString("address", ""));
				gym.setCity(json.optString("city", ""));
				gym.setState(json.optString("state", ""));
				gym.setZip(json.optString("zip", ""));
				gym.setLatitude(json.optString("latitude", "0"));
				gym.setLongitude(json.optString("longitude", "0"));
				gym.setHours(json.optString("hours", ""));
				gym.setWebsiteUrl(json.optString("website", ""));
				gym.setStandardGymPassRate((float) json.optDouble("standardGymPassRate", 0));
				gym.setMigymDiscount((float) json.optDouble("migymDiscount", 0));
				if (json.has("distance")) {
					gym.setDistance(json.getDouble("distance"));
				}
				gyms[i] = gym;
			}
			return gyms;
		}
	};

	private void getLocations(String query, final LocationsResponse response) {
		// Unlike the other calls, gyms and error both go straight to the caller, who must check
		// which one is set.
		send(Request.Method.GET, baseUrl + "/locations?" + query, null, GYMS, new Done<Gym[]>() {
			@Override
			public void done(Gym[] gyms, VolleyError error) {
				response.onReceivedLocations(gyms, error);
			}
		});
	}

	public void getLocationsByProximity(LocationsResponse response, LatLng location) {
		// Coordinates are written as Java double text, e.g. lat=40.5&lng=-73.25, and need no
		// encoding.
		getLocations("lat=" + location.latitude + "&lng=" + location.longitude, response);
	}

	public void getLocationsBySearch(LocationsResponse response, String search) {
		// The search text is form-encoded, so "New York" becomes q=New+York.
		getLocations("q=" + encode(search), response);
	}

	public void postAccountCreation(String email, String password, final AccountCreationResponse response) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("password", password);
		// The reply must hold both email and token, otherwise it reaches onError as a parse error.
		send(Request.Method.POST, baseUrl + "/accounts", params, new Parser<PurchaseAccount>() {
			@Override
			public PurchaseAccount parse(String body) throws JSONException {
				JSONObject json = new JSONObject(body);
				PurchaseAccount account = new PurchaseAccount();
				account.setEmail(json.getString("email"));
				account.setToken(json.getString("token"));
				return account;
			}
		}, new Done<PurchaseAccount>() {
			@Override
			public void done(PurchaseAccount account, VolleyError error) {
				if (account != null) {
					response.onCreated(account);
				} else {
					response.onError(error);
				}
			}
		});
	}

	public void getAccountValidation(String email, String password, final AccountLoginResponse response) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("password", password);
		// The parser returns only the Card, so this one-slot array carries the token to the Done
		// callback, which send runs right after the parser for the same reply.
		final String[] token = new String[1];
		send(Request.Method.POST, baseUrl + "/accounts/login", params, new Parser<Card>() {
			@Override
			public Card parse(String body) throws JSONException {
				JSONObject json = new JSONObject(body);
				token[0] = json.getString("token");
				JSONObject stored = json.getJSONObject("card");
				// number, expMonth and expYear are required; a missing cvc gives a null CVC.
				Card card = new Card(stored.getString("number"), stored.getInt("expMonth"), stored.getInt("expYear"),
						stored.optString("cvc", null));
				card.setName(stored.optString("name", ""));
				card.setAddressZip(stored.optString("zip", ""));
				// The card's email comes from the top level of the reply, not from the card
				// object.
				card.setEmail(json.getString("email"));
				return card;
			}
		}, new Done<Card>() {
			@Override
			public void done(Card card, VolleyError error) {
				if (card != null) {
					// The parser sets token[0] before it builds the card, so the token is filled
					// whenever card is non-null.
					response.onLogin(card, token[0]);
				} else {
					response.onError(error);
				}
			}
		});
	}
}
