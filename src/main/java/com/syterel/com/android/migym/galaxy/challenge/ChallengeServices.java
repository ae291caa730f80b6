/*
 * Wraps the server's challenge endpoints in BaseAsyncTask subclasses, each started at once and
 * returned to the caller. Each readResult override turns the reply body into the callback's
 * result. The challenge list, the first standings page and the generic picture are also written
 * through ChallengeProvider. After the challenge list and the picture are saved, GalaxyPreferences
 * records a refresh. Join and leave post the uuid of the account signed in when the call is built.
 */
package com.syterel.com.android.migym.galaxy.challenge;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syterel.com.android.migym.galaxy.AsyncCallback;
import com.syterel.com.android.migym.galaxy.BaseAsyncTask;
import com.syterel.com.android.migym.galaxy.GalaxyPreferences;
import com.syterel.com.android.migym.galaxy.account.NetpulseAccount;
import com.syterel.com.android.migym.galaxy.models.Challenge;
import com.syterel.com.android.migym.galaxy.models.Challenges;
import com.syterel.com.android.migym.galaxy.models.Participants;

import java.util.HashMap;
import java.util.Map;

/**
 * The fitness server's challenge calls. Challenges (with their pictures) and standings are stored
 * through ChallengeProvider.
 */
public class ChallengeServices {

	private static final int PAGE_SIZE = 20;

	/**
	 * Builds the form for join and leave. It holds only the uuid of the account signed in now,
	 * read from NetpulseAccount, not a uuid passed in by the caller.
	 */
	private static Map<String, String> exerciser() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uuid", NetpulseAccount.getInstance().uuid);
		return params;
	}

	/** Downloads and stores the club's challenges; the callback gets the Challenges. */
	public static BaseAsyncTask getChallenges(final Context context, String uuid, AsyncCallback callback) {
		return new BaseAsyncTask(context, "GET", "/" + uuid + "/challenges", null, callback) {
			@Override
			protected Object readResult(String body) {
				JsonArray array = JsonParser.parseString(body).getAsJsonArray();
				Challenges challenges = new Challenges();
				// One slot per challenge, so images[i] belongs to challenges.get(i). A challenge
				// whose image is missing or JSON null leaves its slot null.
				byte[][] images = new byte[array.size()][];
				for (int i = 0; i < array.size(); i++) {
					JsonObject json = array.get(i).getAsJsonObject();
					// A new Gson is made for each element. Challenge fields absent from the JSON
					// keep their defaults, so myStats stays null for a challenge the exerciser has
					// not joined.
					challenges.add(new Gson().fromJson(json, Challenge.class));
					JsonElement image = json.get("image");
					// A malformed base64 string throws here, before anything is saved.
					images[i] = image == null || image.isJsonNull() ? null : Base64.decode(image.getAsString(), Base64.DEFAULT);
				}
				// This runs only after every element has parsed, so a failure part-way stores
				// nothing from this reply.
				ChallengeProvider.saveChallenges(context, challenges, images);
				// The refresh is marked only after the save has returned.
				GalaxyPreferences.setChallengeDataRefreshed(context);
				return challenges;
			}
		}.start();
	}

	private static Participants readParticipants(String body) {
		return new Gson().fromJson(body, Participants.class);
	}

	/** Downloads and stores the first page of a challenge's standings. */
	public static BaseAsyncTask getParticipants(final Context context, final String challengeId, AsyncCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		// Ranks start at 1, so with PAGE_SIZE the first page asks for ranks 1 to 20.
		params.put("from", "1");
		params.put("count", String.valueOf(PAGE_SIZE));
		return new BaseAsyncTask(context, "GET", "/challenges/" + challengeId + "/participants", params, callback) {
			@Override
			protected Object readResult(String body) {
				Participants participants = readParticipants(body);
				// challengeId must be a decimal integer here, because Integer.parseInt throws on
				// anything else, such as "12a", and then nothing is saved.
				ChallengeProvider.saveParticipants(context, Integer.parseInt(challengeId), participants);
				return participants;
			}
		}.start();
	}

	/** The next page of standings, from the rank fromRank on; the callback gets Participants. */
	public static BaseAsyncTask getAdditionalParticipants(Context context, String challengeId, String fromRank,
			AsyncCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		// fromRank is sent as given; the page after the first would start at "21". Unlike
		// getParticipants, these pages are returned but not stored.
		params.put("from", fromRank);
		params.put("count", String.valueOf(PAGE_SIZE));
		return new BaseAsyncTask(context, "GET", "/challenges/" + challengeId + "/participants", params, callback) {
			@Override
			protected Object readResult(String body) {
				return readParticipants(body);
			}
		}.start();
	}

	private static BaseAsyncTask membership(String challengeId, String action, AsyncCallback callback) {
		// No Context is passed, and the raw reply body becomes the callback's result.
		return new BaseAsyncTask(null, "POST", "/challenges/" + challengeId + "/" + action, exerciser(), callback) {
			@Override
			protected Object readResult(String body) {
				return body;
			}
		}.start();
	}

	public static BaseAsyncTask joinChallenge(String challengeId, AsyncCallback callback) {
		return membership(challengeId, "join", callback);
	}

	public static BaseAsyncTask leaveChallenge(String challengeId, AsyncCallback callback) {
		return membership(challengeId, "leave", callback);
	}

	/** Downloads the picture shown for challenges without one of their own. */
	public static BaseAsyncTask downloadGenericChallengeImage(final Context context) {
		// There is no callback, so the result only reaches ChallengeProvider.
		return new BaseAsyncTask(context, "GET", "/challenges/image", null, null) {
			@Override
			protected Object readResult(String body) throws Exception {
				// The whole reply body is read as base64 text of the image.
				ChallengeProvider.saveGenericImage(context, Base64.decode(body, Base64.DEFAULT));
				GalaxyPreferences.setGenericChallengeImageRefreshed(context);
				return null;
			}
		}.start();
	}
}
