/*
 * Copies challenges and their standings between model objects and the content provider's challenge
 * and participant tables, and keeps the generic challenge picture as a file in app storage. Each
 * save deletes the stored rows first and then inserts the new ones, so a save replaces and never
 * merges. Loads rebuild the models in start-time or rank order. The joined flag decides whether a
 * challenge's personal stats are written and read back.
 */
package com.syterel.com.android.migym.galaxy.challenge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syterel.com.android.migym.galaxy.GalaxyProviderMetaData.ChallengeTableMetaData;
import com.syterel.com.android.migym.galaxy.GalaxyProviderMetaData.ParticipantTableMetaData;
import com.syterel.com.android.migym.galaxy.models.Challenge;
import com.syterel.com.android.migym.galaxy.models.Challenges;
import com.syterel.com.android.migym.galaxy.models.Participants;
import com.syterel.com.android.migym.galaxy.models.Stats;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The club's challenges, their images and standings in GalaxyProvider; the image shown for a
 * challenge without one of its own is a file.
 */
public class ChallengeProvider {

	/**
	 * The file name inside the app's private files directory; saveGenericImage and
	 * loadGenericImage both use it.
	 */
	static final String GENERIC_IMAGE_FILE = "challenge_generic.png";

	public static Challenges loadChallenges(Context context) {
		Challenges challenges = new Challenges();
		// A null projection reads every column, and rows come back with the earliest start first.
		Cursor cursor = context.getContentResolver().query(ChallengeTableMetaData.CONTENT_URI, null, null, null,
				ChallengeTableMetaData.CHALLENGE_START + " ASC");
		// A null cursor gives an empty list instead of failing.
		while (cursor != null && cursor.moveToNext()) {
			Challenge c = new Challenge();
			// Columns are found by name, so the order of the table's columns doesn't matter.
			c.id = cursor.getInt(cursor.getColumnIndex(ChallengeTableMetaData.CHALLENGE_ID));
			c.name = cursor.getString(cursor.getColumnIndex(ChallengeTableMetaData.CHALLENGE_NAME));
			c.shortDescription = cursor.getString(cursor.getColumnIndex(ChallengeTableMetaData.CHALLENGE_SHORT_DESC));
			c.longDescription = cursor.getString(cursor.getColumnIndex(ChallengeTableMetaData.CHALLENGE_LONG_DESC));
			c.rulesDescription = cursor.getString(cursor.getColumnIndex(ChallengeTableMetaData.RULES_DESCRIPTION));
			c.unit = cursor.getString(cursor.getColumnIndex(ChallengeTableMetaData.CHALLENGE_GOAL_UNITS));
			c.goal = cursor.getLong(cursor.getColumnIndex(ChallengeTableMetaData.CHALLENGE_GOAL));
			c.startTime = cursor.getLong(cursor.getColumnIndex(ChallengeTableMetaData.CHALLENGE_START));
			c.endTime = cursor.getLong(cursor.getColumnIndex(ChallengeTableMetaData.CHALLENGE_END));
			c.totalParticipants = cursor.getInt(cursor.getColumnIndex(ChallengeTableMetaData.CHALLENGE_TOTAL_PARTICIPANTS));
			c.totalProgress = cursor.getLong(cursor.getColumnIndex(ChallengeTableMetaData.CHALLENGE_TOTAL_PROGRESS));
			c.remainingDays = cursor.getInt(cursor.getColumnIndex(ChallengeTableMetaData.REMAINING_DAYS));
			// Only joined challenges get a Stats object; the others keep myStats null. This
			// matches saveChallenges, which writes the stats columns only when myStats is set.
			if (cursor.getInt(cursor.getColumnIndex(ChallengeTableMetaData.CHALLENGE_JOINED)) != 0) {
				c.myStats = new Stats();
				c.myStats.rank = cursor.getInt(cursor.getColumnIndex(ChallengeTableMetaData.STATS_RANK));
				c.myStats.value = cursor.getLong(cursor.getColumnIndex(ChallengeTableMetaData.STATS_VALUE));
				c.myStats.workouts = cursor.getInt(cursor.getColumnIndex(ChallengeTableMetaData.STATS_WORKOUTS));
			}
			challenges.add(c);
		}
		if (cursor != null) {
			cursor.close();
		}
		return challenges;
	}

	/** Replaces the stored challenges; images holds each one's picture (or null) by position. */
	public static void saveChallenges(Context context, Challenges challenges, byte[][] images) {
		// All stored challenges are deleted before the inserts, so a challenge missing from the
		// new list is gone afterwards. The participant table is left alone.
		context.getContentResolver().delete(ChallengeTableMetaData.CONTENT_URI, null, null);
		for (int i = 0; i < challenges.size(); i++) {
			Challenge c = challenges.get(i);
			ContentValues values = new ContentValues();
			values.put(ChallengeTableMetaData.CHALLENGE_ID, c.id);
			values.put(ChallengeTableMetaData.CHALLENGE_NAME, c.name);
			values.put(ChallengeTableMetaData.CHALLENGE_SHORT_DESC, c.shortDescription);
			values.put(ChallengeTableMetaData.CHALLENGE_LONG_DESC, c.longDescription);
			values.put(ChallengeTableMetaData.RULES_DESCRIPTION, c.rulesDescription);
			values.put(ChallengeTableMetaData.CHALLENGE_GOAL_UNITS, c.unit);
			values.put(ChallengeTableMetaData.CHALLENGE_GOAL, c.goal);
			values.put(ChallengeTableMetaData.CHALLENGE_START, c.startTime);
			values.put(ChallengeTableMetaData.CHALLENGE_END, c.endTime);
			values.put(ChallengeTableMetaData.CHALLENGE_TOTAL_PARTICIPANTS, c.totalParticipants);
			values.put(ChallengeTableMetaData.CHALLENGE_TOTAL_PROGRESS, c.totalProgress);
			values.put(ChallengeTableMetaData.REMAINING_DAYS, c.remainingDays);
			values.put(ChallengeTableMetaData.CHALLENGE_JOINED, c.myStats != null ? 1 : 0);
			values.put(ChallengeTableMetaData.HIDDEN, 0);
			if (c.myStats != null) {
				values.put(ChallengeTableMetaData.STATS_RANK, c.myStats.rank);
				values.put(ChallengeTableMetaData.STATS_VALUE, c.myStats.value);
				values.put(ChallengeTableMetaData.STATS_WORKOUTS, c.myStats.workouts);
			}
			// images is matched by index and needs at least challenges.size() entries: images[2]
			// is the third challenge's picture. A null entry stores no picture.
			values.put(ChallengeTableMetaData.CHALLENGE_IMAGE, images[i]);
			context.getContentResolver().insert(ChallengeTableMetaData.CONTENT_URI, values);
		}
	}

	/** The challenge's own picture, or null. */
	public static Bitmap loadImage(Context context, int challengeId) {
		Cursor cursor = context.getContentResolver().query(ChallengeTableMetaData.CONTENT_URI,
				new String[] { ChallengeTableMetaData.CHALLENGE_IMAGE }, ChallengeTableMetaData.CHALLENGE_ID + " = ?",
				new String[] { String.valueOf(challengeId) }, null);
		// The finally closes the cursor on every return path.
		try {
			// Only the first matching row is read. No row, or a null blob, gives null, and a
			// caller can then use loadGenericImage.
			byte[] image = cursor != null && cursor.moveToFirst() ? cursor.getBlob(0) : null;
			return image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static Bitmap loadGenericImage(Context context) {
		File file = new File(context.getFilesDir(), GENERIC_IMAGE_FILE);
		// A missing file gives null instead of an exception, and BitmapFactory also returns null
		// for a file it can't decode.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/**
	 * Overwrites any earlier file; an IOException from opening or writing goes to the caller.
	 */
	static void saveGenericImage(Context context, byte[] image) throws java.io.IOException {
		FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), GENERIC_IMAGE_FILE));
		out.write(image);
		out.close();
	}

	/** The stored standings of a challenge, by rank. */
	public static Participants loadParticipants(Context context, int challengeId) {
		Participants participants = new Participants();
		Cursor cursor = context.getContentResolver().query(ParticipantTableMetaData.CONTENT_URI, null,
				ParticipantTableMetaData.PARTICIPANT_CHALLENGE_ID + " = ?", new String[] { String.valueOf(challengeId) },
				ParticipantTableMetaData.PARTICIPANT_RANK + " ASC");
		while (cursor != null && cursor.moveToNext()) {
			Stats stats = new Stats();
			stats.rank = cursor.getInt(cursor.getColumnIndex(ParticipantTableMetaData.PARTICIPANT_RANK));
			stats.name = cursor.getString(cursor.getColumnIndex(ParticipantTableMetaData.PARTICIPANT_NAME));
			stats.workouts = cursor.getInt(cursor.getColumnIndex(ParticipantTableMetaData.PARTICIPANT_WORKOUTS));
			stats.value = cursor.getLong(cursor.getColumnIndex(ParticipantTableMetaData.PARTICIPANT_VALUE));
			participants.add(stats);
		}
		if (cursor != null) {
			cursor.close();
		}
		return participants;
	}

	/** Replaces the stored standings of a challenge. */
	public static void saveParticipants(Context context, int challengeId, Participants participants) {
		// Only this challenge's rows are deleted, so other standings stay; an empty participants
		// list leaves the challenge with none.
		context.getContentResolver().delete(ParticipantTableMetaData.CONTENT_URI,
				ParticipantTableMetaData.PARTICIPANT_CHALLENGE_ID + " = ?", new String[] { String.valueOf(challengeId) });
		for (Stats stats : participants) {
			ContentValues values = new ContentValues();
			// Every row carries the challenge id, so the filtered load and delete can find it.
			values.put(ParticipantTableMetaData.PARTICIPANT_CHALLENGE_ID, challengeId);
			values.put(ParticipantTableMetaData.PARTICIPANT_RANK, stats.rank);
			values.put(ParticipantTableMetaData.PARTICIPANT_NAME, stats.name);
			values.put(ParticipantTableMetaData.PARTICIPANT_WORKOUTS, stats.workouts);
			values.put(ParticipantTableMetaData.PARTICIPANT_VALUE, stats.value);
			context.getContentResolver().insert(ParticipantTableMetaData.CONTENT_URI, values);
		}
	}

	public static void wipeAll(Context context) {
		// Empties both tables; the generic picture file stays in place.
		context.getContentResolver().delete(ChallengeTableMetaData.CONTENT_URI, null, null);
		context.getContentResolver().delete(ParticipantTableMetaData.CONTENT_URI, null, null);
	}
}
