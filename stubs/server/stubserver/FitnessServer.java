/*
 * The fitness tracker's server, part of the stub server (see StubServer): exercisers and their
 * sessions, sign-up checks, workouts and their daily, weekly and monthly sums, goals and their
 * progress, and challenges with standings computed from the participants' workouts. Seeded from
 * the "exerciser", "category", "workout" and "challenge" records of the seed.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class FitnessServer {

	static final long DAY = 24L * 60 * 60 * 1000;

	static class Exerciser {
		String uuid, clientId, passcode, email, first, last, club;
		final List<Workout> workouts = new ArrayList<>();
		Goal goal;
	}

	static class Workout {
		long id, start;
		int category, calories;
		long seconds;
		double miles;
	}

	static class Goal {
		long id, start;
		String name, type;
		int weeks;
		double target;
	}

	static class Challenge {
		int id;
		String name, shortDesc, longDesc, unit, colour;
		long goal, start, end;
		final Set<String> joined = new LinkedHashSet<>();
	}

	private final StubServer.Seed seed;
	final Map<String, Exerciser> byUuid = new LinkedHashMap<>();
	final Map<Integer, Challenge> challenges = new LinkedHashMap<>();
	private final Map<Long, Exerciser> goalOwners = new HashMap<>();
	private long nextId = 1;
	int xcaptureUploads;

	FitnessServer(StubServer.Seed seed) {
		this.seed = seed;
		for (String[] e : seed.records("exerciser")) {
			Exerciser x = new Exerciser();
			x.uuid = UUID.randomUUID().toString();
			x.clientId = e[0];
			x.passcode = e[1];
			x.email = e[2];
			x.first = e[3];
			x.last = e[4];
			x.club = e[5];
			byUuid.put(x.uuid, x);
		}
		for (String[] w : seed.records("workout")) {
			Calendar start = Calendar.getInstance();
			start.add(Calendar.DAY_OF_YEAR, -Integer.parseInt(w[1]));
			String[] hm = w[2].split(":");
			start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
			start.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);
			addWorkout(byClientId(w[0]), start.getTimeInMillis(), Integer.parseInt(w[3]), Integer.parseInt(w[4]) * 60L,
					Integer.parseInt(w[5]), Double.parseDouble(w[6]));
		}
		for (String[] c : seed.records("challenge")) {
			Challenge ch = new Challenge();
			ch.id = Integer.parseInt(c[0]);
			ch.name = c[1];
			ch.shortDesc = c[2];
			ch.longDesc = c[3];
			ch.unit = c[4];
			ch.goal = Long.parseLong(c[5]);
			ch.start = midnight(-Integer.parseInt(c[6]));
			ch.end = midnight(Integer.parseInt(c[7]));
			for (String clientId : c[8].split(",")) {
				if (!clientId.isEmpty()) {
					ch.joined.add(byClientId(clientId).uuid);
				}
			}
			ch.colour = c[9];
			challenges.put(ch.id, ch);
		}
	}

	static long midnight(int daysFromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, daysFromToday);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTimeInMillis();
	}

	Exerciser byClientId(String clientId) {
		for (Exerciser x : byUuid.values()) {
			if (x.clientId.equalsIgnoreCase(clientId)) {
				return x;
			}
		}
		return null;
	}

	private Exerciser byEmail(String email) {
		for (Exerciser x : byUuid.values()) {
			if (x.email.equalsIgnoreCase(email)) {
				return x;
			}
		}
		return null;
	}

	private void addWorkout(Exerciser x, long start, int category, long seconds, int calories, double miles) {
		Workout w = new Workout();
		w.id = nextId++;
		w.start = start;
		w.category = category;
		w.seconds = seconds;
		w.calories = calories;
		w.miles = miles;
		x.workouts.add(w);
	}

	private static StubServer.Reply json(Object json) {
		return StubServer.Reply.json(json);
	}

	private static StubServer.Reply status(int code, String text) {
		return StubServer.Reply.text(code, text);
	}

	/** path[2] on: the part after /fitness. */
	StubServer.Reply route(String method, String[] path, Map<String, String> p) throws Exception {
		String first = path[2];
		switch (first) {
		case "login": {
			Exerciser x = byClientId(p.getOrDefault("username", ""));
			if (x == null || !x.passcode.equals(p.get("password"))) {
				return status(401, "Wrong client id or passcode");
			}
			return json(new JSONObject().put("uuid", x.uuid));
		}
		case "register":
			return register(p);
		case "validate":
			if ("xid".equals(path[3])) {
				return json(new JSONObject().put("status", byClientId(p.getOrDefault("id", "")) != null ? "found" : "notFound"));
			}
			JSONObject emailErrors = emailErrors(p.getOrDefault("email", ""));
			return emailErrors.length() > 0 ? StubServer.Reply.json400(new JSONObject().put("errors", emailErrors))
					: status(200, "");
		case "passcode": {
			String id = p.getOrDefault("id", "");
			return byClientId(id) != null || byEmail(id) != null ? status(200, "Sent") : status(404, "No such exerciser");
		}
		case "clubs": {
			JSONArray clubs = new JSONArray();
			for (String[] g : seed.records("gym")) {
				clubs.put(new JSONObject().put("uuid", "club-" + g[0]).put("name", g[1]));
			}
			return json(clubs);
		}
		case "workoutcategories": {
			JSONArray categories = new JSONArray();
			for (String[] c : seed.records("category")) {
				categories.put(new JSONObject().put("id", Integer.parseInt(c[0])).put("name", c[1]).put("caloriePerMinute",
						Double.parseDouble(c[2])));
			}
			return json(categories);
		}
		case "goal":
			return goalAction(method, path, p);
		case "challenges":
			return challengeAction(path, p);
		default:
			Exerciser x = byUuid.get(first);
			if (x == null) {
				return status(401, "No session");
			}
			return exerciserAction(method, x, path, p);
		}
	}

	private JSONObject emailErrors(String email) throws Exception {
		JSONObject errors = new JSONObject();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) {
			errors.put("email", "wrongFormat");
		} else if (byEmail(email) != null) {
			errors.put("email", "duplicate");
		}
		return errors;
	}

	private StubServer.Reply register(Map<String, String> p) throws Exception {
		JSONObject errors = emailErrors(p.getOrDefault("email", ""));
		for (String name : new String[] { "firstname", "lastname" }) {
			if (!p.getOrDefault(name, "").matches("[\\p{L}' -]{1,40}")) {
				errors.put(name, "wrongFormat");
			}
		}
		if (!p.getOrDefault("password", "").matches("\\d{4,8}")) {
			errors.put("password", "wrongFormat");
		}
		try {
			double weight = Double.parseDouble(p.getOrDefault("weight", ""));
			boolean kg = "M".equals(p.get("measurementUnit"));
			if (weight < (kg ? 20 : 50) || weight > (kg ? 300 : 650)) {
				errors.put("weight", "wrongFormat");
			}
		} catch (NumberFormatException e) {
			errors.put("weight", "wrongFormat");
		}
		try {
			Calendar born = Calendar.getInstance();
			born.setTime(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(p.getOrDefault("birthday", "")));
			born.add(Calendar.YEAR, 13);
			if (born.after(Calendar.getInstance())) {
				errors.put("birthday", "invalidOrUnderage");
			}
		} catch (java.text.ParseException e) {
			errors.put("birthday", "invalidOrUnderage");
		}
		if (byClientId(p.getOrDefault("username", "")) != null) {
			errors.put("username", "duplicate");
		}
		if (errors.length() > 0) {
			return StubServer.Reply.json400(new JSONObject().put("errors", errors));
		}
		Exerciser x = new Exerciser();
		x.uuid = UUID.randomUUID().toString();
		x.clientId = p.get("username");
		x.passcode = p.get("password");
		x.email = p.get("email");
		x.first = p.get("firstname");
		x.last = p.get("lastname");
		x.club = p.getOrDefault("homeClub", "");
		byUuid.put(x.uuid, x);
		return json(new JSONObject().put("uuid", x.uuid));
	}

	// ---------------------------------------------------------------- an exerciser's data

	private StubServer.Reply exerciserAction(String method, Exerciser x, String[] path, Map<String, String> p)
			throws Exception {
		String what = path.length > 3 ? path[3] : "";
		switch (what) {
		case "goal":
			if ("POST".equals(method)) {
				Goal g = new Goal();
				g.id = nextId++;
				g.start = thisMinute();
				g.name = p.get("name");
				g.type = p.get("type");
				g.weeks = Integer.parseInt(p.get("iterationCount"));
				g.target = Double.parseDouble(p.get("target"));
				x.goal = g;
				goalOwners.put(g.id, x);
				return status(200, "Created");
			}
			return json(goalJson(x));
		case "challenges": {
			JSONArray list = new JSONArray();
			for (Challenge c : challenges.values()) {
				list.put(challengeJson(c, x));
			}
			return json(list);
		}
		case "workouts":
			if ("POST".equals(method)) {
				return recordWorkout(x, p);
			}
			if (path.length > 4) {
				return json(sums(x, path[4]));
			}
			return json(workoutsJson(x));
		case "xcapture":
			xcaptureUploads++;
			return p.getOrDefault("photo", "").isEmpty() ? status(400, "No photo") : status(200, "Received");
		default:
			return status(404, "Not found");
		}
	}

	private StubServer.Reply recordWorkout(Exerciser x, Map<String, String> p) throws Exception {
		long start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(p.get("workoutDateTimeNoTz")).getTime();
		for (Workout w : x.workouts) {
			if (w.start == start) {
				return status(500, "The workout exists already");
			}
		}
		addWorkout(x, start, Integer.parseInt(p.get("categoryId")), Long.parseLong(p.get("duration")) * 60,
				Integer.parseInt(p.get("calories")), 0);
		return status(200, "Recorded");
	}

	private JSONArray workoutsJson(Exerciser x) throws Exception {
		JSONArray list = new JSONArray();
		SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		for (Workout w : x.workouts) {
			String category = "";
			for (String[] c : seed.records("category")) {
				if (Integer.parseInt(c[0]) == w.category) {
					category = c[1];
				}
			}
			JSONObject distance = new JSONObject().put("total", w.miles).put("units", "mi").put("values", new JSONArray());
			list.put(new JSONObject().put("workoutId", w.id).put("startTimeUtc", w.start)
					.put("startTimeLocal", local.format(w.start)).put("workoutType", category).put("deviceType", "manual")
					.put("duration", w.seconds).put("calories", w.calories).put("distance", distance));
		}
		return list;
	}

	/** The exerciser's workouts summed by day, week (from Sunday) or month. */
	private JSONArray sums(Exerciser x, String period) throws Exception {
		Map<Long, long[]> totals = new java.util.TreeMap<>();
		Map<Long, Double> miles = new HashMap<>();
		for (Workout w : x.workouts) {
			Calendar start = Calendar.getInstance();
			start.setTimeInMillis(w.start);
			start.set(Calendar.HOUR_OF_DAY, 0);
			start.set(Calendar.MINUTE, 0);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);
			if ("week".equals(period)) {
				start.add(Calendar.DAY_OF_YEAR, Calendar.SUNDAY - start.get(Calendar.DAY_OF_WEEK));
			} else if ("month".equals(period)) {
				start.set(Calendar.DAY_OF_MONTH, 1);
			}
			long[] t = totals.computeIfAbsent(start.getTimeInMillis(), k -> new long[3]);
			t[0]++;
			t[1] += w.seconds;
			t[2] += w.calories;
			miles.merge(start.getTimeInMillis(), w.miles, Double::sum);
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<Long, long[]> e : totals.entrySet()) {
			list.put(new JSONObject().put("startDateUtc", e.getKey()).put("totalWorkout", e.getValue()[0])
					.put("totalDuration", e.getValue()[1]).put("totalCalories", e.getValue()[2])
					.put("totalDistance", miles.get(e.getKey())));
		}
		return list;
	}

	// ---------------------------------------------------------------- goals

	/** Workouts arrive to the minute, so a goal starts at the top of its minute. */
	private static long thisMinute() {
		return System.currentTimeMillis() / 60000 * 60000;
	}

	/** How much of a goal's kind the exerciser did from..to. */
	private static double amount(Exerciser x, String type, long from, long to) {
		double amount = 0;
		for (Workout w : x.workouts) {
			if (w.start >= from && w.start < to) {
				switch (type) {
				case "Workout":
					amount += 1;
					break;
				case "Calories":
					amount += w.calories;
					break;
				case "Time":
					amount += w.seconds / 60.0;
					break;
				default:
					amount += w.miles;
				}
			}
		}
		return amount;
	}

	private JSONObject goalJson(Exerciser x) throws Exception {
		Goal g = x.goal;
		if (g == null) {
			return new JSONObject().put("type", "NoGoal");
		}
		long end = g.start + g.weeks * 7 * DAY;
		double done = amount(x, g.type, g.start, end);
		long now = System.currentTimeMillis();
		String state = done >= g.target ? "COMPLETED" : now >= end ? "EXPIRED" : "IN_PROGRESS";
		return new JSONObject().put("id", g.id).put("name", g.name).put("type", g.type).put("targetAmount", g.target)
				.put("totalWorkoutUnit", done).put("percentCompleted", Math.min(100, done * 100 / g.target))
				.put("remainingDays", Math.max(0, (end - now + DAY - 1) / DAY)).put("totalDays", g.weeks * 7)
				.put("progressState", state);
	}

	private StubServer.Reply goalAction(String method, String[] path, Map<String, String> p) throws Exception {
		Exerciser x = goalOwners.get(Long.parseLong(path[3]));
		if (x == null || x.goal == null || x.goal.id != Long.parseLong(path[3])) {
			return status(404, "No such goal");
		}
		if ("DELETE".equals(method)) {
			x.goal = null;
			return status(200, "Cancelled");
		}
		if ("extend".equals(path[4])) {
			x.goal.weeks += Integer.parseInt(p.getOrDefault("amount", "1"));
		} else {
			x.goal.start = thisMinute();
		}
		return status(200, "Changed");
	}

	// ---------------------------------------------------------------- challenges

	/** A participant's count in a challenge, in its unit (minutes are counted in seconds). */
	private static long value(Challenge c, Exerciser x) {
		long value = 0;
		for (Workout w : x.workouts) {
			if (w.start >= c.start && w.start < c.end) {
				switch (c.unit) {
				case "workouts":
					value += 1;
					break;
				case "calories":
					value += w.calories;
					break;
				case "miles":
					value += Math.round(w.miles);
					break;
				default:
					value += w.seconds;
				}
			}
		}
		return value;
	}

	/** The standings: every participant by value, highest first. */
	private List<JSONObject> standings(Challenge c) throws Exception {
		List<Exerciser> participants = new ArrayList<>();
		for (String uuid : c.joined) {
			participants.add(byUuid.get(uuid));
		}
		participants.sort((a, b) -> Long.compare(value(c, b), value(c, a)));
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; i < participants.size(); i++) {
			Exerciser x = participants.get(i);
			int workouts = 0;
			for (Workout w : x.workouts) {
				if (w.start >= c.start && w.start < c.end) {
					workouts++;
				}
			}
			rows.add(new JSONObject().put("rank", i + 1).put("name", x.first + " " + x.last.charAt(0) + ".")
					.put("workouts", workouts).put("value", value(c, x)).put("uuid", x.uuid));
		}
		return rows;
	}

	private JSONObject challengeJson(Challenge c, Exerciser x) throws Exception {
		JSONObject json = new JSONObject().put("id", c.id).put("name", c.name).put("shortDescription", c.shortDesc)
				.put("longDescription", c.longDesc).put("unit", c.unit).put("goal", c.goal).put("startTime", c.start)
				.put("endTime", c.end).put("totalParticipants", c.joined.size())
				.put("remainingDays", Math.max(0, (c.end - System.currentTimeMillis()) / DAY));
		for (JSONObject row : standings(c)) {
			if (row.getString("uuid").equals(x.uuid)) {
				json.put("myStats", new JSONObject().put("rank", row.getInt("rank")).put("name", row.getString("name"))
						.put("workouts", row.getInt("workouts")).put("value", row.getLong("value")));
			}
		}
		if (!"-".equals(c.colour)) {
			json.put("image", Base64.getEncoder().encodeToString(StubServer.png(c.colour, 240, 120)));
		}
		return json;
	}

	private StubServer.Reply challengeAction(String[] path, Map<String, String> p) throws Exception {
		if ("image".equals(path[3])) {
			return status(200, Base64.getEncoder().encodeToString(StubServer.png("#6A1B9A", 240, 120)));
		}
		Challenge c = challenges.get(Integer.parseInt(path[3]));
		if (c == null) {
			return status(404, "No such challenge");
		}
		switch (path[4]) {
		case "join":
		case "leave":
			if (!byUuid.containsKey(p.get("uuid"))) {
				return status(401, "No session");
			}
			if (System.currentTimeMillis() >= c.end) {
				return status(409, "The challenge is over");
			}
			if ("join".equals(path[4])) {
				c.joined.add(p.get("uuid"));
			} else {
				c.joined.remove(p.get("uuid"));
			}
			return status(200, "OK");
		default: {
			int from = Integer.parseInt(p.getOrDefault("from", "1"));
			int count = Integer.parseInt(p.getOrDefault("count", "20"));
			JSONArray page = new JSONArray();
			for (JSONObject row : standings(c)) {
				int rank = row.getInt("rank");
				if (rank >= from && rank < from + count) {
					row.remove("uuid");
					page.put(row);
				}
			}
			return json(page);
		}
		}
	}
}
