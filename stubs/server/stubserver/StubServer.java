/*
 * Stub server: a small working replacement, on this machine, for the servers the app talks to
 * and that cannot be had here: the chain's gym-data server (the gym database file, rewards and
 * points, barcodes, calendar reports, membership login, referrals, purchases and pass locations,
 * FitFriends blocked users, notification history), the booking server of the class reservation
 * flow, the fitness tracker's server (FitnessServer) and the video feed of the YouTube screen. It keeps its state in memory, seeded from
 * stubs/seed/chain-seed.txt, and computes every answer from what it was sent and what it holds.
 * Billing answers unpaid: a purchase is never paid unless a test calls markPaid.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class StubServer {

	static final int REWARD_STEP = 100;
	static final int POINTS_PER_VISIT = 10;
	static final int REFERRAL_BONUS = 25;

	private final HttpServer server;
	private final File databaseFile;
	final Seed seed;
	FitnessServer fitness;

	// state
	final Map<String, Integer> points = new HashMap<>();
	final Map<String, Set<String>> barcodes = new HashMap<>();
	final List<Map<String, String>> calendarReports = new ArrayList<>();
	final Map<String, String> validatedReferrals = new HashMap<>();
	final Set<String> usedReferrals = new HashSet<>();
	final Map<String, Set<String>> bookings = new HashMap<>();
	final Map<String, JSONObject> purchases = new HashMap<>();
	final Map<String, String[]> accounts = new HashMap<>();
	final Map<String, String> accountTokens = new HashMap<>();

	/** Starts the server on the port of serverUrl, seeded from seedFile. */
	public StubServer(String serverUrl, File seedFile, File schemaFile) throws Exception {
		seed = new Seed(seedFile);
		reset();
		databaseFile = File.createTempFile("gym", ".db");
		databaseFile.deleteOnExit();
		buildDatabase(schemaFile);
		int port = URI.create(serverUrl).getPort();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Forgets what clients did: back to the seed's state. */
	public synchronized void reset() {
		points.clear();
		barcodes.clear();
		calendarReports.clear();
		validatedReferrals.clear();
		usedReferrals.clear();
		bookings.clear();
		purchases.clear();
		accounts.clear();
		accountTokens.clear();
		for (String[] account : seed.records("account")) {
			accounts.put(account[0], account.clone());
		}
		fitness = new FitnessServer(seed);
	}

	public void stop() {
		server.stop(0);
	}

	private static StubServer shared;

	/** The one stub server of this JVM, started on first use for the project in the working folder. */
	public static synchronized StubServer shared() throws Exception {
		if (shared == null) {
			shared = startForProject(new File(System.getProperty("user.dir")));
		}
		return shared;
	}

	/** The project's stub server for the bundled configuration's server_url. */
	public static StubServer startForProject(File projectDir) throws Exception {
		String plist = new String(Files.readAllBytes(new File(projectDir, "src/main/assets/GymConfiguration.plist").toPath()),
				StandardCharsets.UTF_8);
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("<key>server_url</key>\\s*<string>([^<]+)</string>").matcher(plist);
		if (!m.find()) {
			throw new IllegalStateException("The configuration names no server_url");
		}
		return new StubServer(m.group(1), new File(projectDir, "stubs/seed/chain-seed.txt"),
				new File(projectDir, "src/main/assets/gym_schema.sql"));
	}

	// ---------------------------------------------------------------- the seed

	static class Seed {
		final Map<String, List<String[]>> records = new LinkedHashMap<>();

		Seed(File file) throws IOException {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] parts = line.split("\\|", -1);
				String[] fields = new String[parts.length - 1];
				System.arraycopy(parts, 1, fields, 0, fields.length);
				records.computeIfAbsent(parts[0], k -> new ArrayList<>()).add(fields);
			}
		}

		List<String[]> records(String kind) {
			return records.getOrDefault(kind, new ArrayList<>());
		}
	}

	/** One scheduled class on one day. */
	static class ClassTime {
		String id, gymId, name, category, subcategory, instructor, start, end, studio, description,
				instructorDescription, prerequisite;
		int capacity;
		Calendar startTime;
	}

	final Map<String, ClassTime> classes = new LinkedHashMap<>();

	/** The classes of the seed from a week ago to a week ahead. */
	private void scheduleClasses() {
		SimpleDateFormat db = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
		int index = 0;
		for (String[] c : seed.records("class")) {
			index++;
			for (int offset = -7; offset <= 7; offset++) {
				Calendar date = Calendar.getInstance();
				date.add(Calendar.DAY_OF_YEAR, offset);
				int weekday = (date.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // 1 = Monday
				if (!("," + c[5] + ",").contains("," + weekday + ",")) {
					continue;
				}
				String[] hm = c[6].split(":");
				date.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
				date.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
				date.set(Calendar.SECOND, 0);
				date.set(Calendar.MILLISECOND, 0);
				ClassTime t = new ClassTime();
				t.id = c[0] + "-" + index + "-" + day.format(date.getTime());
				t.gymId = c[0];
				t.name = c[1];
				t.category = c[2];
				t.subcategory = c[3];
				t.instructor = c[4];
				t.start = db.format(date.getTime());
				t.startTime = (Calendar) date.clone();
				Calendar end = (Calendar) date.clone();
				end.add(Calendar.MINUTE, Integer.parseInt(c[7]));
				t.end = db.format(end.getTime());
				t.capacity = Integer.parseInt(c[8]);
				t.studio = c[9];
				t.description = c[10];
				t.instructorDescription = c[11];
				t.prerequisite = c.length > 12 ? c[12] : "";
				classes.put(t.id, t);
			}
		}
	}

	// ---------------------------------------------------------------- the gym database

	private void buildDatabase(File schemaFile) throws Exception {
		scheduleClasses();
		databaseFile.delete();
		try (Connection db = new org.sqlite.JDBC().connect("jdbc:sqlite:" + databaseFile.getPath(), new java.util.Properties());
				Statement statement = db.createStatement()) {
			for (String line : Files.readAllLines(schemaFile.toPath(), StandardCharsets.UTF_8)) {
				if (line.startsWith("CREATE")) {
					statement.execute(line);
				}
			}
			insert(db, "INSERT INTO Gym (RESULT_ID, NAME, SHORT_NAME, ADDRESS, CITY, STATE, ZIP, LATTITUDE, LONGITUDE, EMAIL, "
					+ "FEEDBACK_EMAIL, TRIALPASS_EMAIL, WEBSITE_URL, YOUTUBE_URL, HOURS, CHECK_IN_INSTRUCTIONS, FAVORITE, "
					+ "BARCODE_TYPE, TERMS_AND_CONDITION, FACEBOOK_URL, TWITTER_URL) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					seed.records("gym"), g -> new Object[] { g[0], g[1], g[2], g[3], g[4], g[5], g[6], g[7], g[8], g[9], g[9],
							g[9], g[10], g[11], g[12], "null".equals(g[15]) ? null : g[15], "0", "Code128",
							"A free trial pass is for first-time visitors aged 18 and over.",
							"http://localhost:18080/social/facebook/" + g[0], "http://localhost:18080/social/twitter/" + g[0] });
			insert(db, "INSERT INTO Event (EVENT_ID, GYM_RESULT_ID, CLASS_NAME, CATEGORY_NAME, SUBCATEGORY_NAME, INSTRUCTOR_NAME, "
					+ "INSTRUCTOR_DESCRIPTION, CLASS_DESCRIPTION, START_DATE, END_DATE, LOCATION, MORE_INFO, RESERVE_CLASS, "
					+ "CHILDCARE, CMS_EVENT_ID) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new ArrayList<>(classes.values()),
					t -> new Object[] { t.id, t.gymId, t.name, t.category, t.subcategory, t.instructor, t.instructorDescription,
							t.description, t.start, t.end, t.studio, "http://localhost:18080/classes/" + t.id,
							"http://localhost:18080/reserve/" + t.id, t.name.contains("Zumba") ? 1 : 0, t.id });
			insert(db, "INSERT INTO Promotion (GYM_RESULT_ID, PROMO_TEXT, PROMOTION_URL, TARGET, SOCIAL_SHARE_URL, IMAGE, "
					+ "SHARE_IMAGE) VALUES (?,?,?,?,?,?,?)", seed.records("promotion"), p -> new Object[] { p[0], p[1], p[2],
					p[3], p[4], png(p[5], 320, 160), png(p[5], 200, 200) });
			insert(db, "INSERT INTO Phone (GYM_RESULT_ID, DEPARTMENT_NAME, PHONE_NUMBER) VALUES (?,?,?)", seed.records("phone"),
					p -> new Object[] { p[0], p[1], p[2] });
			insert(db, "INSERT INTO BookIt (GYM_RESULT_ID, NAME, WEB_ID, EMAIL_ID, PHONE_NUMBER) VALUES (?,?,?,?,?)",
					seed.records("bookit"), b -> new Object[] { b[0], b[1], b[2], b[3], b[4] });
			insert(db, "INSERT INTO HomeScreenImage (IMAGE) VALUES (?)", seed.records("image"),
					i -> new Object[] { png(i[0], 320, 200) });
		}
	}

	interface Row<T> {
		Object[] values(T record) throws Exception;
	}

	private static <T> void insert(Connection db, String sql, List<T> records, Row<T> row) throws Exception {
		try (PreparedStatement statement = db.prepareStatement(sql)) {
			for (T record : records) {
				Object[] values = row.values(record);
				for (int i = 0; i < values.length; i++) {
					statement.setObject(i + 1, values[i]);
				}
				statement.executeUpdate();
			}
		}
	}

	/** A plain image of one colour, as PNG. */
	static byte[] png(String colour, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.decode(colour).getRGB();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- HTTP

	static class Reply {
		final int code;
		final String type;
		final byte[] body;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		static Reply text(int code, String text) {
			return new Reply(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		static Reply json(Object json) {
			return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
		}

		static Reply json400(Object json) {
			return new Reply(400, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
		}

		static Reply html(String html) {
			return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			try (InputStream in = exchange.getRequestBody()) {
				params.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
			}
			synchronized (this) {
				reply = route(method, path.split("/"), params);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.text(500, "Internal server error");
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply.body);
		}
	}

	static Map<String, String> parse(String form) {
		Map<String, String> params = new HashMap<>();
		if (form == null || form.isEmpty()) {
			return params;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/** path is the request path split on "/", so path[1] is its first segment. */
	Reply route(String method, String[] path, Map<String, String> p) throws Exception {
		String first = path.length > 1 ? path[1] : "";
		switch (first) {
		case "db":
			return new Reply(200, "application/octet-stream", Files.readAllBytes(databaseFile.toPath()));
		case "api":
			return api(method, path, p);
		case "booking":
			return booking(method, path, p);
		case "youtube":
			return youtube(path[2]);
		case "fitness":
			return fitness.route(method, path, p);
		default:
			return Reply.html("<html><body><h1>Tilton Fitness</h1><p>" + String.join("/", path) + "</p></body></html>");
		}
	}

	// /api/barcode/{dir}/devices/{deviceId} and /api/{dir}/...
	private Reply api(String method, String[] path, Map<String, String> p) throws Exception {
		if ("barcode".equals(path[2])) {
			return barcode(method, path[5], p.get("barcodeValue"));
		}
		String what = path.length > 3 ? path[3] : "";
		String device = p.getOrDefault("deviceId", "");
		switch (what) {
		case "rewards":
			if (path.length > 4 && "redeem".equals(path[4])) {
				return Reply.text(200, String.valueOf(redeem(device, p.get("rewardId"))));
			}
			int held = points.getOrDefault(device, 0);
			return Reply.json(new JSONObject().put("points", String.valueOf(held)).put("pointsToNextReward",
					String.valueOf(REWARD_STEP - held % REWARD_STEP)));
		case "points":
			points.merge(device, POINTS_PER_VISIT, Integer::sum);
			return Reply.text(200, String.valueOf(points.get(device)));
		case "barcode":
			points.putIfAbsent(device, 0);
			barcodes.computeIfAbsent(device, k -> new HashSet<>()).add(p.get("barcode"));
			return Reply.json(new JSONObject().put("points", points.get(device)));
		case "referrals":
			return Reply.text(200, String.valueOf(validateReferral(device, p.get("referralCode"))));
		case "calendar":
			calendarReports.add(new HashMap<>(p));
			return Reply.text(200, "OK");
		case "membership":
			return Reply.json(membershipLogin(new JSONObject(p.get("loginInfo"))));
		case "notifications":
			JSONArray history = new JSONArray();
			for (String[] n : seed.records("notification")) {
				Calendar when = Calendar.getInstance();
				when.add(Calendar.DAY_OF_YEAR, -Integer.parseInt(n[1]));
				when.set(Calendar.MILLISECOND, 0);
				history.put(new JSONObject().put("adminMessage", n[0]).put("messageDate", when.getTimeInMillis()));
			}
			return Reply.json(history);
		case "fitfriends":
			for (String[] b : seed.records("blocked")) {
				if (b[0].equals(p.get("memberId"))) {
					return Reply.text(200, "[" + b[1] + "]");
				}
			}
			return Reply.text(200, "[]");
		case "purchases":
			return purchases(method, path, p);
		default:
			return Reply.text(404, "Not found");
		}
	}

	private Reply barcode(String method, String device, String value) {
		Set<String> held = barcodes.computeIfAbsent(device, k -> new HashSet<>());
		if ("DELETE".equals(method)) {
			return held.remove(value) ? Reply.text(200, "Deleted") : Reply.text(404, "Not found");
		}
		for (Set<String> any : barcodes.values()) {
			if (any.contains(value)) {
				return Reply.text(409, "The barcode is registered already");
			}
		}
		held.add(value);
		return Reply.text(200, "Registered");
	}

	private boolean validateReferral(String device, String code) {
		for (String[] r : seed.records("referral")) {
			if (r[0].equalsIgnoreCase(code) && !usedReferrals.contains(r[0])) {
				// the reward is keyed as redeem looks it up, whatever the case the code was typed in
				validatedReferrals.put(device + "/" + r[0].split("-")[0].toUpperCase(Locale.ROOT), r[0]);
				return true;
			}
		}
		return false;
	}

	/** A validated referral's reward is redeemed once and adds its bonus points. */
	private boolean redeem(String device, String rewardId) {
		String code = validatedReferrals.remove(device + "/" + rewardId.toUpperCase(Locale.ROOT));
		if (code == null || !usedReferrals.add(code)) {
			return false;
		}
		points.merge(device, REFERRAL_BONUS, Integer::sum);
		return true;
	}

	private JSONObject membershipLogin(JSONObject login) throws Exception {
		String id = login.optString("membership_id", "");
		for (String[] m : seed.records("member")) {
			// a number signs in its owner only when the details given with it are the owner's too
			boolean byPerson = m[3].equalsIgnoreCase(login.optString("email"))
					&& m[2].equalsIgnoreCase(login.optString("last_name"));
			if (byPerson && (id.isEmpty() || m[0].equalsIgnoreCase(id))) {
				return new JSONObject().put("status_code", "SUCCESS").put("barcode", m[0]).put("first_name", m[1])
						.put("last_name", m[2]).put("email", m[3]).put("mobile_phone", m[4]).put("zip", m[5])
						.put("address", m[6]).put("favorite_result_id", m[7]).put("remote_user_id", m[8]);
			}
		}
		return new JSONObject().put("status_code", "NOT_FOUND").put("status_message",
				"We could not find a membership with these details.");
	}

	// ---------------------------------------------------------------- purchases

	private Reply purchases(String method, String[] path, Map<String, String> p) throws Exception {
		String what = path.length > 4 ? path[4] : "";
		if ("locations".equals(what)) {
			return Reply.json(locations(p));
		}
		if ("accounts".equals(what)) {
			boolean login = path.length > 5 && "login".equals(path[5]);
			return login ? accountLogin(p.get("email"), p.get("password")) : createAccount(p.get("email"), p.get("password"));
		}
		if ("POST".equals(method)) {
			return Reply.json(buy(what, p));
		}
		JSONObject receipt = purchases.get(path.length > 5 ? path[5] : "");
		return receipt == null ? Reply.text(404, "No such purchase") : Reply.json(receipt);
	}

	private JSONArray locations(Map<String, String> p) throws Exception {
		JSONArray found = new JSONArray();
		String query = p.getOrDefault("q", "").toLowerCase(Locale.US);
		List<String[]> gyms = new ArrayList<>(seed.records("gym"));
		if (p.containsKey("lat")) {
			double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("lng"));
			gyms.sort((a, b) -> Double.compare(distance(lat, lng, a), distance(lat, lng, b)));
		}
		for (String[] g : gyms) {
			if (query.isEmpty() || (g[1] + " " + g[4] + " " + g[6]).toLowerCase(Locale.US).contains(query)) {
				found.put(new JSONObject().put("resultId", g[0]).put("name", g[1]).put("shortName", g[2]).put("address", g[3])
						.put("city", g[4]).put("state", g[5]).put("zip", g[6]).put("latitude", g[7]).put("longitude", g[8])
						.put("website", g[10]).put("hours", g[12]).put("standardGymPassRate", Double.parseDouble(g[13]))
						.put("migymDiscount", Double.parseDouble(g[14])));
			}
		}
		return found;
	}

	private static double distance(double lat, double lng, String[] gym) {
		double dLat = Double.parseDouble(gym[7]) - lat, dLng = Double.parseDouble(gym[8]) - lng;
		return dLat * dLat + dLng * dLng;
	}

	private Reply createAccount(String email, String password) throws Exception {
		if (email == null || password == null || accounts.containsKey(email)) {
			return Reply.text(409, "The account exists already");
		}
		accounts.put(email, new String[] { email, password, null, null, null, null, null });
		return Reply.json(new JSONObject().put("email", email).put("token", token(email)));
	}

	private Reply accountLogin(String email, String password) throws Exception {
		String[] account = accounts.get(email);
		if (account == null || !account[1].equals(password)) {
			return Reply.text(401, "Wrong email or password");
		}
		if (account[2] == null) {
			return Reply.text(404, "No card is stored for this account");
		}
		return Reply.json(new JSONObject().put("email", email).put("token", token(email)).put("card",
				new JSONObject().put("number", account[2]).put("expMonth", Integer.parseInt(account[3]))
						.put("expYear", Integer.parseInt(account[4])).put("name", account[5]).put("zip", account[6])));
	}

	private String token(String email) {
		return accountTokens.computeIfAbsent(email, k -> UUID.randomUUID().toString());
	}

	/** Records the purchase; the payment stays unpaid (Processing) until a test marks it paid. */
	private JSONObject buy(String type, Map<String, String> p) throws Exception {
		String id = UUID.randomUUID().toString();
		JSONObject receipt = new JSONObject().put("transactionId", id).put("type", type).put("state", "Processing")
				.put("message", "Your payment is being processed.").put("email", p.getOrDefault("email", ""));
		if (accounts.containsKey(p.get("email")) && accounts.get(p.get("email"))[2] == null) {
			String[] account = accounts.get(p.get("email"));
			account[2] = p.get("number");
			account[3] = p.get("expMonth");
			account[4] = p.get("expYear");
			account[5] = p.get("name");
			account[6] = p.get("zip");
		}
		for (String[] g : seed.records("gym")) {
			if (g[0].equals(p.get("passGymResultId"))) {
				receipt.put("passGym", new JSONObject().put("resultId", g[0]).put("name", g[1]));
			}
		}
		purchases.put(id, receipt);
		return receipt;
	}

	/** Only a test marks a purchase paid: it then has a redemption code valid for a day. */
	public synchronized void markPaid(String transactionId) throws Exception {
		JSONObject receipt = purchases.get(transactionId);
		Calendar until = Calendar.getInstance();
		until.add(Calendar.DAY_OF_YEAR, 1);
		receipt.put("state", "Success").put("redemptionCode", transactionId.substring(0, 8).toUpperCase(Locale.US))
				.put("validUntil", until.getTimeInMillis()).put("message", "Show this code at the front desk.");
	}

	public synchronized int calendarReportCount() {
		return calendarReports.size();
	}

	public synchronized Map<String, String> lastCalendarReport() {
		return calendarReports.get(calendarReports.size() - 1);
	}

	public synchronized List<String> purchaseIds() {
		return new ArrayList<>(purchases.keySet());
	}

	// ---------------------------------------------------------------- booking

	private static JSONObject status(String code, String message) throws Exception {
		return new JSONObject().put("status_code", code).put("status_message", message);
	}

	// /booking/{dir}/classes/{id}[/book], /booking/{dir}/login, /booking/{dir}/password/reset
	private Reply booking(String method, String[] path, Map<String, String> p) throws Exception {
		String what = path[3];
		if ("login".equals(what)) {
			for (String[] u : seed.records("bookinguser")) {
				if (u[0].equalsIgnoreCase(p.get("username")) && u[1].equals(p.get("password"))) {
					return Reply.json(status("SUCCESS", "").put("remote_user_id", u[2]).put("favorite_result_id", u[3]));
				}
			}
			return Reply.json(status("INVALID_LOGIN", "The user name or password is wrong."));
		}
		if ("password".equals(what)) {
			for (String[] u : seed.records("bookinguser")) {
				if (u[0].equalsIgnoreCase(p.get("username"))) {
					return Reply.json(status("SUCCESS", "We sent a link to set a new password to your email address."));
				}
			}
			return Reply.json(status("NOT_FOUND", "There is no account with this user name."));
		}
		ClassTime t = classes.get(path[4]);
		if (t == null) {
			return Reply.text(404, "No such class");
		}
		Set<String> booked = bookings.computeIfAbsent(t.id, k -> new HashSet<>());
		if (path.length < 6) {
			return Reply.json(status("SUCCESS", "").put("current_capacity", String.valueOf(booked.size()))
					.put("max_capacity", String.valueOf(t.capacity)).put("instructor", t.instructor).put("start_date", t.start));
		}
		return Reply.json(book(t, booked, p.get("user_id")));
	}

	private JSONObject book(ClassTime t, Set<String> booked, String user) throws Exception {
		String[] account = null;
		for (String[] u : seed.records("bookinguser")) {
			if (u[2].equals(user)) {
				account = u;
			}
		}
		if (account == null) {
			return status("SERVER_ERROR", "The booking system does not know this member.");
		}
		Calendar now = Calendar.getInstance();
		Calendar windowEnd = Calendar.getInstance();
		windowEnd.add(Calendar.DAY_OF_YEAR, 7);
		if (t.startTime.before(now) || t.startTime.after(windowEnd)) {
			return status("OUTSIDE_SCHEDULE_WINDOW", "Classes can be booked from a week ahead until they start.");
		}
		if (booked.contains(user)) {
			return status("ALREADY_BOOKED", "You are booked into this class already.");
		}
		if (!t.prerequisite.isEmpty() && !("," + account[4] + ",").contains("," + t.prerequisite + ",")) {
			return status("PREREQUISITE_NOT_MET", "This class needs " + t.prerequisite + " first.");
		}
		if (booked.size() >= t.capacity) {
			return status("CLASS_FULL", "This class is full.");
		}
		if (t.name.contains("($)")) {
			return status("PAYMENT_REQUIRED", "This class needs a class pass.").put("purchase_items", new JSONArray()
					.put(new JSONObject().put("item_name", "Single class pass").put("price", "15.00"))
					.put(new JSONObject().put("item_name", "Ten class pass").put("price", "120.00")));
		}
		booked.add(user);
		return status("SUCCESS", "You are booked.");
	}

	/** A barcode registered from another device, as a test sets it up. */
	public synchronized void registerElsewhere(String device, String barcode) {
		barcodes.computeIfAbsent(device, k -> new HashSet<>()).add(barcode);
	}

	/** A test's own booking, for filling a class. */
	public synchronized void bookFor(String classId, String user) {
		bookings.computeIfAbsent(classId, k -> new HashSet<>()).add(user);
	}

	/** Points a device earned at the front desk, as a test sets them up. */
	public synchronized void earnPoints(String device, int earned) {
		points.merge(device, earned, Integer::sum);
	}

	// ---------------------------------------------------------------- video feed

	private Reply youtube(String channel) throws Exception {
		JSONArray videos = new JSONArray();
		for (String[] v : seed.records("video")) {
			if (v[0].equals(channel)) {
				videos.put(new JSONObject().put("videoId", v[1]).put("title", v[2]));
			}
		}
		return Reply.json(videos);
	}
}
