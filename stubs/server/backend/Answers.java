// Backend stand-in used by the tests and the start command: the answers, computed from the data in
// stubs/server/data and the request (keys as in the app's beans), and the per-user state in Users.
package backend;

import backend.BackendStub.Reply;
import backend.BackendStub.Req;
import backend.Users.User;
import backend.Users.Watch;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class Answers {

	static final Path DATA = Paths.get("stubs/server/data");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String JSON = "application/json; charset=utf-8";
	private static final String XML = "text/xml; charset=utf-8";
	/**
	 * Fixed once when the class loads and handed to every file reply as its last-modified value,
	 * so a file's date stays the same for the whole run; nanos are dropped because RFC 1123 has
	 * whole seconds.
	 */
	private static final String STARTED = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).withNano(0));
	/**
	 * These hosts count as statistics hosts whatever the interface list names; isStatsHost adds
	 * the two configured ones on top.
	 */
	private static final Set<String> FIXED_STATS_HOSTS = Set.of("statistic.kidsvideo.example", "stats.example", "pdc.vendor.example");

	/**
	 * Filled by load(); each handler reads them, so a handler called before load() meets null.
	 */
	private static JsonObject iface, version, home, ages, topics, live, pay, ads;
	private static String videoPath, m3u8High, m3u8Low;
	/**
	 * Keyed by cartoon id; a LinkedHashMap keeps the file's order, which recommend() and
	 * movieList() return cartoons in.
	 */
	private static final Map<Long, JsonObject> cartoons = new LinkedHashMap<>();
	/**
	 * Counts orders for the life of the process, giving each orderId a distinct last part starting
	 * at 1.
	 */
	private static final AtomicInteger orders = new AtomicInteger();

	private Answers() {
	}

	/**
	 * Reads every data file again; the cartoon map is cleared first so a reload drops ids the new
	 * file no longer has. Users.load runs last, with its own file.
	 */
	static void load() {
		iface = read("interface.json");
		version = read("version.json");
		home = read("home.json");
		ages = read("ages.json");
		topics = read("topics.json");
		live = read("live.json");
		pay = read("pay.json");
		ads = read("ads.json");
		JsonObject c = read("cartoons.json");
		videoPath = c.get("videoPath").getAsString();
		m3u8High = c.get("m3u8High").getAsString();
		m3u8Low = c.get("m3u8Low").getAsString();
		cartoons.clear();
		for (JsonElement e : c.getAsJsonArray("cartoons")) {
			// The id field is used both as the map key and as the cartoon's id in every reply.
			cartoons.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
		}
		Users.load(read("users.json"));
	}

	/** JSON with "//" comments (lenient). */
	private static JsonObject read(String name) {
		try (Reader r = Files.newBufferedReader(DATA.resolve(name), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The bare host of one of the interface list's entries (api, platform, statistics, ad, adStatistics). */
	static String host(String key) {
		// Throws if the key is missing from interFaceList, so only the keys the data file defines
		// can be asked for.
		return BackendStub.bareHost(iface.getAsJsonObject("interFaceList").get(key).getAsString());
	}

	static boolean isStatsHost(String h) {
		return FIXED_STATS_HOSTS.contains(h) || h.equals(host("statistics")) || h.equals(host("adStatistics"));
	}

	// ---- replies ----

	private static Reply json(JsonElement e) {
		// Every JSON answer is status 200; HTML escaping is off in GSON so characters such as <
		// and & go out as written.
		return Reply.text(200, JSON, GSON.toJson(e));
	}

	private static Reply notFound() {
		return Reply.text(404, JSON, "{}");
	}

	static Reply file(String name, String type) {
		try {
			// The body is the file's raw bytes; a missing or unreadable file gives a 404 text
			// reply instead of an exception.
			return new Reply(200, type, Files.readAllBytes(DATA.resolve(name)), STARTED);
		} catch (IOException e) {
			return Reply.text(404, "text/plain; charset=utf-8", "no " + name);
		}
	}

	/** data/img/<name>.png when there is one, else one of the placeholders chosen by the path. */
	static Reply image(String path) {
		// Keeps the last path part and swaps its extension for .png, e.g. /a/b/poster.jpg gives
		// poster.png; a name starting with a dot keeps its whole name because dot must be above 0.
		String base = path.substring(path.lastIndexOf('/') + 1);
		int dot = base.lastIndexOf('.');
		String name = (dot > 0 ? base.substring(0, dot) : base) + ".png";
		if (!Files.exists(DATA.resolve("img").resolve(name))) {
			try (Stream<Path> s = Files.list(DATA.resolve("img"))) {
				// The placeholder list is sorted so the same path always picks the same file;
				// floorMod keeps the index non-negative when hashCode is negative.
				List<String> all = s.map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList());
				name = all.get(Math.floorMod(path.hashCode(), all.size()));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return file("img/" + name, "image/png");
	}

	/** A log line that LogcatSend posts (userId, result): recorded in BackendStub.reports. */
	static Reply report(Req r) {
		// Only the result parameter is kept; the reports list is shared through BackendStub.
		BackendStub.reports.add(r.s("result"));
		return Reply.text(200, "text/plain; charset=utf-8", "ok");
	}

	// ---- start-up ----

	static Reply versionFile(Req r) {
		// BackendStub.version() names which entry of version.json to serve; a name with no entry
		// falls back to the current one.
		JsonObject v = version.getAsJsonObject(BackendStub.version());
		if (v == null) {
			v = version.getAsJsonObject("current");
		}
		// Every text value goes through esc because it is put inside XML elements; ver_path comes
		// from the top level of version.json and is shared by all entries.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<version>"
				+ "<ver_num>" + esc(v.get("ver_num").getAsString()) + "</ver_num>"
				+ "<ver_min>" + esc(v.get("ver_min").getAsString()) + "</ver_min>"
				+ "<ver_info>" + esc(v.get("ver_info").getAsString()) + "</ver_info>"
				+ "<ver_path>" + esc(version.get("ver_path").getAsString()) + "</ver_path>"
				+ "</version>\n";
		return Reply.text(200, XML, xml);
	}

	static Reply interfaceList(Req r) {
		// A copy is changed, so the adMode override of one request never alters the loaded
		// interface list seen by later ones.
		JsonObject o = iface.deepCopy();
		o.addProperty("adMode", BackendStub.adMode(iface.get("adMode").getAsBoolean()));
		return json(o);
	}

	static Reply autoRegister(Req r) {
		JsonObject o = new JsonObject();
		o.addProperty("userId", Users.register().id);
		return json(o);
	}

	/**
	 * An unknown user still gets an answer: empty name, payStatus 0 and empty endTime.
	 */
	static Reply userInfo(Req r) {
		User u = Users.get(r.user());
		JsonObject o = new JsonObject();
		o.addProperty("userName", u == null ? "" : u.name);
		o.addProperty("payStatus", u != null && u.paid ? 1 : 0);
		// The end date is recomputed on each call as one year after today.
		o.addProperty("endTime", u != null && u.paid ? LocalDate.now().plusYears(1).toString() : "");
		return json(o);
	}

	/** The old screens' payment state: status 1 for a known user, userType 2 paid / 1 not paid. */
	static Reply userPayment(Req r) {
		User u = Users.get(r.user());
		JsonObject o = new JsonObject();
		o.addProperty("status", u == null ? 0 : 1);
		o.addProperty("userType", u != null && u.paid ? 2 : 1);
		o.addProperty("startTime", u != null && u.paid ? LocalDate.now().toString() : "");
		o.addProperty("endTime", u != null && u.paid ? LocalDate.now().plusYears(1).toString() : "");
		return json(o);
	}

	// ---- home, age pages, topics ----

	static Reply home(Req r) {
		JsonObject o = new JsonObject();
		// Only these keys are copied from home.json; its layouts object is not sent as such.
		for (String k : new String[] {"number", "msg", "pageId2", "pageId5", "pageId9", "characterInfolList"}) {
			o.add(k, home.get(k));
		}
		JsonObject layouts = home.getAsJsonObject("layouts");
		JsonArray posters = layouts.getAsJsonArray(BackendStub.home());
		// The poster layout named by BackendStub.home() is used when home.json has it, else the
		// default one.
		o.add("contentList", posters != null ? posters : layouts.getAsJsonArray("default"));
		return json(o);
	}

	static Reply ageTags(Req r) {
		String pageId = r.s("pageId");
		JsonArray tags = ages.getAsJsonObject("pages").getAsJsonArray(pageId);
		JsonObject o = new JsonObject();
		// pageId is echoed back as a number; a missing or non-numeric one gives 0 while the lookup
		// above uses the raw string.
		o.addProperty("pageId", r.l("pageId", 0));
		o.add("list", tags != null ? tags : new JsonArray());
		return json(o);
	}

	static Reply ageColumn(Req r) {
		String columnId = r.s("columnId");
		JsonArray ids = ages.getAsJsonObject("columns").getAsJsonArray(columnId);
		if (ids == null) {
			return notFound();
		}
		// Searches the tags of every page for this column; the last match wins and the value stays
		// 0 when no page lists the column.
		int recommend = 0;
		for (Map.Entry<String, JsonElement> page : ages.getAsJsonObject("pages").entrySet()) {
			for (JsonElement t : page.getValue().getAsJsonArray()) {
				if (t.getAsJsonObject().get("id").getAsString().equals(columnId)) {
					recommend = t.getAsJsonObject().get("recommend").getAsInt();
				}
			}
		}
		JsonArray list = new JsonArray();
		for (JsonElement id : ids) {
			// Each id in the column must be a key of the cartoon map, since the name and image are
			// read from it without a check.
			JsonObject c = cartoons.get(id.getAsLong());
			JsonObject item = new JsonObject();
			item.addProperty("id", id.getAsInt());
			item.addProperty("name", c.get("name").getAsString());
			item.addProperty("photoUrl", c.get("img").getAsString());
			// Positions are 1-based in list order, e.g. the third id gets index 3.
			item.addProperty("index", list.size() + 1);
			list.add(item);
		}
		JsonObject o = new JsonObject();
		o.addProperty("msg", "ok");
		o.addProperty("columnId", r.l("columnId", 0));
		o.addProperty("recommend", recommend);
		o.add("videolist", list);
		return json(o);
	}

	/** KidsMovieInfo of a cartoon for this user; vidx 0 = open details. */
	private static JsonObject movieInfo(JsonObject c, int vidx, User u) {
		long id = c.get("id").getAsLong();
		// With vidx 0 the first episode decides free and playable, so a cartoon whose episode 1 is
		// free shows as free.
		JsonObject first = episode(c, vidx > 0 ? vidx : 1);
		JsonObject m = new JsonObject();
		m.addProperty("id", id);
		m.addProperty("name", c.get("name").getAsString());
		m.addProperty("ename", c.get("ename").getAsString());
		m.addProperty("img", c.get("img").getAsString());
		m.addProperty("info", c.get("info").getAsString());
		m.addProperty("type", 1);
		// number is the count of episodes in the data, not the highest idx.
		m.addProperty("number", c.getAsJsonArray("episodes").size());
		m.addProperty("tagID", c.get("tagID").getAsInt());
		m.addProperty("free", first != null && first.get("free").getAsInt() == 1 ? 1 : 0);
		m.addProperty("playable", playable(first, u));
		m.addProperty("collect", u != null && u.favourites.contains(id) ? 1 : 0);
		// vid repeats the cartoon id; vidx and idx both carry the asked episode, 0 for details.
		m.addProperty("vid", id);
		m.addProperty("vidx", vidx);
		m.addProperty("idx", vidx);
		m.addProperty("itype", 11);
		return m;
	}

	static Reply column(Req r) {
		JsonObject col = topics.getAsJsonObject("columns").getAsJsonObject(r.s("id"));
		if (col == null) {
			return notFound();
		}
		User u = Users.get(r.user());
		JsonArray list = new JsonArray();
		if (col.has("history")) {
			// the history column: the user's latest watch of each cartoon, at the episode watched
			for (Watch w : u == null ? List.<Watch>of() : u.history) {
				// The cartoon must still be in the map, as every history entry was checked against
				// it when recorded.
				list.add(movieInfo(cartoons.get(w.videoId), w.idx, u));
			}
		} else {
			for (JsonElement e : col.getAsJsonArray("list")) {
				JsonObject c = cartoons.get(e.getAsJsonObject().get("vid").getAsLong());
				list.add(movieInfo(c, e.getAsJsonObject().get("vidx").getAsInt(), u));
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", r.l("id", 0));
		o.add("type", col.get("type"));
		o.add("titleImg", col.get("titleImg"));
		o.add("list", list);
		// A column without adPositionList answers an empty array, so the key is always present.
		o.add("adPositionList", col.has("adPositionList") ? col.get("adPositionList") : new JsonArray());
		return json(o);
	}

	static Reply columnIds(Req r) {
		// A path ending in V3 reads the homeV3 layouts, any other the home ones; a layout suffixed
		// with the BackendStub.home() name replaces the plain one when it exists.
		String key = r.path.endsWith("V3") ? "homeV3" : "home";
		JsonObject layout = topics.getAsJsonObject(key + "-" + BackendStub.home());
		return json(layout != null ? layout : topics.getAsJsonObject(key));
	}

	/** The all-cartoons page's column ids (getMovieColumnList): one poster column per age page. */
	static Reply allCartoonColumns(Req r) {
		JsonArray list = new JsonArray();
		for (JsonElement id : ages.getAsJsonArray("allCartoons")) {
			JsonObject item = new JsonObject();
			item.add("id", id);
			// The poster url is built from the column id rather than read from the data.
			item.addProperty("img", "http://img.tvapp.example/age_" + id.getAsString() + ".png");
			item.addProperty("type", 3);
			list.add(item);
		}
		JsonObject o = new JsonObject();
		o.addProperty("updateTime", 0);
		o.add("list", list);
		return json(o);
	}

	/** One column of the all-cartoons page (getMovieListByAge): the cartoons of that age tag. */
	static Reply ageCartoons(Req r) {
		JsonArray ids = ages.getAsJsonObject("columns").getAsJsonArray(r.s("columnId"));
		if (ids == null) {
			return notFound();
		}
		User u = Users.get(r.user());
		JsonArray list = new JsonArray();
		for (JsonElement id : ids) {
			// Each cartoon is sent with vidx 0, so free and playable come from its first episode.
			list.add(movieInfo(cartoons.get(id.getAsLong()), 0, u));
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", r.l("columnId", 0));
		o.addProperty("type", 3);
		o.add("list", list);
		return json(o);
	}

	// ---- details, episodes, player ----

	private static JsonObject episode(JsonObject c, long idx) {
		for (JsonElement e : c.getAsJsonArray("episodes")) {
			// Returns the first episode with this idx, or null when the cartoon has none, which
			// callers treat as unknown or as free.
			if (e.getAsJsonObject().get("idx").getAsLong() == idx) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 1 = may play (free episode or paid user), 2 = needs payment. */
	private static int playable(JsonObject episode, User u) {
		// A missing episode counts as playable, so movieInfo with an unknown first episode answers
		// 1.
		return episode == null || episode.get("free").getAsInt() == 1 || (u != null && u.paid) ? 1 : 2;
	}

	static Reply tvInfo(Req r) {
		long vid = r.l("videoId", 0);
		JsonObject c = cartoons.get(vid);
		if (c == null) {
			return notFound();
		}
		User u = Users.get(r.user());
		JsonObject o = new JsonObject();
		o.addProperty("id", vid);
		o.addProperty("videoId", vid);
		o.add("name", c.get("name"));
		o.add("ename", c.get("ename"));
		// The details image is the cartoon's bg field, not the poster img used elsewhere.
		o.add("img", c.get("bg"));
		o.add("tagID", c.get("tagID"));
		o.add("cartoonType", c.get("cartoonType"));
		o.add("info", c.get("info"));
		// Unlike movieInfo, which uses 0, not collected is 2 here.
		o.addProperty("collect", u != null && u.favourites.contains(vid) ? 1 : 2);
		return json(o);
	}

	static Reply tvList(Req r) {
		long vid = r.l("videoId", 0);
		JsonObject c = cartoons.get(vid);
		if (c == null) {
			return notFound();
		}
		User u = Users.get(r.user());
		JsonArray list = new JsonArray();
		for (JsonElement e : c.getAsJsonArray("episodes")) {
			JsonObject ep = e.getAsJsonObject();
			int idx = ep.get("idx").getAsInt();
			JsonObject item = new JsonObject();
			item.addProperty("idx", idx);
			item.add("name", ep.get("name"));
			item.add("img", c.get("img"));
			item.add("duration", ep.get("duration"));
			item.add("free", ep.get("free"));
			item.addProperty("playable", playable(ep, u));
			// An episode is marked watched when its idx is at or below the last watched one, e.g.
			// a watch at idx 3 marks episodes 1 to 3.
			item.addProperty("status", watched(u, vid) != null && watched(u, vid).idx >= idx ? 1 : 0);
			list.add(item);
		}
		JsonObject o = new JsonObject();
		o.add("list", list);
		return json(o);
	}

	/**
	 * Returns the first history entry of the cartoon; watchReport keeps at most one per cartoon,
	 * so this is the latest watch.
	 */
	private static Watch watched(User u, long vid) {
		if (u != null) {
			for (Watch w : u.history) {
				if (w.videoId == vid) {
					return w;
				}
			}
		}
		return null;
	}

	/** Code 1 with the episode's stream, 9 for a paid episode of an unpaid user, 0 for an unknown one. */
	static Reply queryVideo(Req r) {
		long vid = r.l("videoId", 0);
		// A missing idx asks for episode 1.
		int idx = (int) r.l("idx", 1);
		JsonObject c = cartoons.get(vid);
		// An unknown cartoon and an unknown episode both end in code 0 below.
		JsonObject ep = c == null ? null : episode(c, idx);
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		if (ep == null) {
			return Reply.text(200, XML, x.append("<data code=\"0\"/>\n").toString());
		}
		User u = Users.get(r.user());
		if (playable(ep, u) != 1) {
			return Reply.text(200, XML, x.append("<data code=\"9\"/>\n").toString());
		}
		// A cartoon whose audio field contains "en" gets mutiaudio 3 and the four English stream
		// keys; others get 1 and Chinese keys only.
		boolean en = c.get("audio").getAsString().contains("en");
		Watch w = watched(u, vid);
		JsonObject next = episode(c, idx + 1);
		Map<String, String> p = new LinkedHashMap<>();
		p.put("videoId", String.valueOf(vid));
		p.put("videoName", c.get("name").getAsString() + " " + ep.get("name").getAsString());
		p.put("videoIdx", String.valueOf(idx));
		// The {id} and {idx} placeholders of the data's videoPath are filled with this cartoon and
		// episode.
		p.put("videoPath", videoPath.replace("{id}", String.valueOf(vid)).replace("{idx}", String.valueOf(idx)));
		p.put("mutiaudio", en ? "3" : "1");
		// Every episode and both languages share the same two streams from cartoons.json.
		p.put("m3u8_cn_high", m3u8High);
		p.put("m3u8_cn_low", m3u8Low);
		p.put("cn_high", m3u8High);
		p.put("cn_low", m3u8Low);
		if (en) {
			p.put("m3u8_en_high", m3u8High);
			p.put("m3u8_en_low", m3u8Low);
			p.put("en_high", m3u8High);
			p.put("en_low", m3u8Low);
		}
		// The resume position is the recorded stopTime only when the last watch was this same
		// episode, else playback starts at 0.
		p.put("spent", String.valueOf(w != null && w.idx == idx ? w.stopTime : 0));
		p.put("startTime", "0");
		p.put("endTime", "0");
		// When episode idx+1 exists the next video is the same cartoon at idx+1; otherwise both
		// next fields are 0.
		p.put("nextVideoId", String.valueOf(next != null ? vid : 0));
		p.put("nextIdx", String.valueOf(next != null ? idx + 1 : 0));
		x.append("<data code=\"1\">\n");
		// Keys go out in insertion order of the LinkedHashMap; only values are escaped, as the
		// keys are fixed text.
		p.forEach((k, v) -> x.append("  <property key=\"").append(k).append("\" value=\"").append(esc(v)).append("\"/>\n"));
		return Reply.text(200, XML, x.append("</data>\n").toString());
	}

	/** Records (videoId, idx, stopTime) as the user's latest watch of that cartoon. */
	static Reply watchReport(Req r) {
		User u = Users.get(r.user());
		long vid = r.l("videoId", 0);
		if (u == null) {
			// An unknown user gets status 3 and nothing is recorded.
			return Reply.text(200, XML, "<data status=\"3\"/>");
		}
		if (cartoons.containsKey(vid)) {
			// Dropping the old entry before inserting at the front keeps one entry per cartoon,
			// latest watch first; an id not in the cartoon map is ignored but still answers status
			// 1.
			u.history.removeIf(w -> w.videoId == vid);
			u.history.add(0, new Watch(vid, (int) r.l("idx", 1), (int) r.l("stopTime", 0)));
		}
		return Reply.text(200, XML, "<data status=\"1\"/>");
	}

	static Reply recommend(Req r) {
		long vid = r.l("videoId", 0);
		JsonArray list = new JsonArray();
		for (JsonObject c : cartoons.values()) {
			// Takes the first five cartoons in map order other than the one asked for; passing no
			// user makes collect 0 and playable depend only on the first episode's free flag.
			if (c.get("id").getAsLong() != vid && list.size() < 5) {
				list.add(movieInfo(c, 0, null));
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", vid);
		o.addProperty("type", 3);
		o.addProperty("status", 1);
		o.add("list", list);
		// The same array is sent under both list and videos.
		o.add("videos", list);
		return json(o);
	}

	// ---- favourites, history ----

	static Reply collect(Req r) {
		User u = Users.get(r.user());
		long vid = r.l("videoId", 0);
		String method = r.s("method");
		JsonObject o = new JsonObject();
		// Status 0 for an unknown user, an unknown cartoon or a method other than add or cancel.
		if (u == null || !cartoons.containsKey(vid) || !(method.equals("add") || method.equals("cancel"))) {
			o.addProperty("status", 0);
			return json(o);
		}
		// Removing first makes add move an existing favourite to the front instead of listing it
		// twice, and makes cancel of a cartoon not in the list a no-op.
		u.favourites.remove(vid);
		if (method.equals("add")) {
			u.favourites.add(0, vid);
		}
		o.addProperty("status", 1);
		return json(o);
	}

	/** p1=1 the user's favourites, otherwise every cartoon. */
	static Reply movieList(Req r) {
		User u = Users.get(r.user());
		// Any p1 other than "1" lists every cartoon; the favourites are copied so the loop works
		// on a snapshot.
		List<Long> ids = r.s("p1").equals("1")
				? (u == null ? List.of() : new ArrayList<>(u.favourites)) : new ArrayList<>(cartoons.keySet());
		JsonArray list = new JsonArray();
		for (long id : ids) {
			JsonObject c = cartoons.get(id);
			JsonObject item = new JsonObject();
			item.addProperty("id", id);
			item.add("name", c.get("name"));
			item.add("img", c.get("img"));
			item.add("tagID", c.get("tagID"));
			list.add(item);
		}
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.add("list", list);
		return json(o);
	}

	static Reply collectState(Req r) {
		User u = Users.get(r.user());
		JsonArray list = new JsonArray();
		// Ids may be split by commas or whitespace, and pieces that are not all digits are
		// dropped, e.g. "3, 7,x" gives entries for 3 and 7.
		for (String s : r.s("videoIds").split("[,\\s]+")) {
			if (s.matches("\\d+")) {
				JsonObject item = new JsonObject();
				item.addProperty("videoId", Long.parseLong(s));
				item.addProperty("collect", u != null && u.favourites.contains(Long.parseLong(s)) ? 1 : 0);
				list.add(item);
			}
		}
		JsonObject o = new JsonObject();
		o.add("collectStatus", list);
		return json(o);
	}

	static Reply history(Req r) {
		User u = Users.get(r.user());
		JsonArray list = new JsonArray();
		if (u != null) {
			// Entries follow the history order, latest watch first.
			for (Watch w : u.history) {
				JsonObject c = cartoons.get(w.videoId);
				JsonObject item = new JsonObject();
				item.addProperty("id", w.videoId);
				item.addProperty("idx", w.idx);
				item.add("name", c.get("name"));
				// videoName repeats the cartoon name; the episode is given only by idx.
				item.add("videoName", c.get("name"));
				item.add("img", c.get("img"));
				list.add(item);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.add("list", list);
		return json(o);
	}

	// ---- account ----

	private static Reply account(int status, long userId, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("userId", userId);
		o.addProperty("msg", msg);
		return json(o);
	}

	/** The app encodes name and password twice; the query parser decoded once. */
	static Reply login(Req r) {
		// A second decode undoes the app's second encoding, e.g. %2541 arrives as %41 after the
		// query parser and becomes A here.
		String name = BackendStub.decode(r.s("loginname"));
		String password = BackendStub.decode(r.s("password"));
		User u = Users.named(name);
		// A user without a password can never log in, whatever password is sent.
		if (u == null || u.password == null || !u.password.equals(password)) {
			return account(0, 0, "用户名或密码错误");
		}
		return account(1, u.id, "登录成功");
	}

	/** Load.LoadData(BindUser): binds the TV to the account whose ID (its user code) was typed; status 0 for an ID no user has. */
	static Reply bindUser(Req r) {
		// The typed code is taken as a user id; a missing or non-numeric code gives -1, which
		// matches no user.
		User u = Users.all.get(r.l("code", -1));
		JsonObject o = new JsonObject();
		o.addProperty("status", u == null ? 0 : 1);
		if (u != null) {
			o.addProperty("userId", String.valueOf(u.id));
			o.addProperty("userName", u.name);
		}
		return json(o);
	}

	/** Completes the current user's account (or makes a new user) with a name not taken. */
	static Reply register(Req r) {
		// The name is read from username, or from uname when username is empty.
		String name = r.s("username").isEmpty() ? r.s("uname") : r.s("username");
		String password = r.s("password");
		if (name.isEmpty() || password.isEmpty()) {
			return account(0, 0, "用户名和密码不能为空");
		}
		User current = Users.get(r.user());
		User other = Users.named(name);
		// A name taken by the calling user itself is allowed, so a user can register again under
		// its own name.
		if (other != null && other != current) {
			return account(0, 0, "用户名已存在");
		}
		// Without a known current user a new user is made and then named, so the reply's userId is
		// the new id.
		User u = current != null ? current : Users.register();
		u.name = name;
		u.password = password;
		return account(1, u.id, "注册成功");
	}

	// ---- pay: every payment check answers unpaid ----

	static Reply payPlans(Req r) {
		JsonArray list = new JsonArray();
		for (JsonElement e : pay.getAsJsonArray("plans")) {
			JsonObject p = e.getAsJsonObject();
			JsonObject item = new JsonObject();
			for (String k : new String[] {"planId", "planImg", "planInfo", "support"}) {
				item.add(k, p.get(k));
			}
			list.add(item);
		}
		JsonObject o = new JsonObject();
		// number is the count of plans sent.
		o.addProperty("number", list.size());
		o.add("list", list);
		return json(o);
	}

	static Reply order(Req r) {
		for (JsonElement e : pay.getAsJsonArray("plans")) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("planId").getAsLong() == r.l("planId", -1)) {
				JsonObject o = new JsonObject();
				// The id joins the caller's user, the plan and the order counter, e.g. user 5
				// ordering plan 2 as the first order of the run gets KO5-2-1.
				o.addProperty("orderId", "KO" + r.user() + "-" + r.l("planId", -1) + "-" + orders.incrementAndGet());
				for (String k : new String[] {"money", "planDesc", "productName"}) {
					o.add(k, p.get(k));
				}
				return json(o);
			}
		}
		// A planId no plan has, or a missing one read as -1, gives 404.
		return notFound();
	}

	static Reply qrImage(Req r) {
		// Looks for qr_<orderId>.png in the image folder and otherwise falls back to a placeholder
		// chosen from that path.
		return image("/qr_" + r.s("orderId") + ".png");
	}

	static Reply qrPoll(Req r) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.addProperty("msg", "unpaid");
		o.addProperty("orderId", r.s("orderId"));
		return json(o);
	}

	static Reply payResult(Req r) {
		return unpaid(r);
	}

	static Reply verifyPayment(Req r) {
		return unpaid(r);
	}

	private static Reply unpaid(Req r) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 0);
		o.addProperty("userId", r.user());
		return json(o);
	}

	// ---- live ----

	static Reply channels(Req r) {
		JsonArray list = new JsonArray();
		for (JsonElement e : live.getAsJsonArray("channels")) {
			JsonObject item = new JsonObject();
			item.add("id", e.getAsJsonObject().get("id"));
			item.add("picture", e.getAsJsonObject().get("picture"));
			list.add(item);
		}
		JsonObject o = new JsonObject();
		// serverTime is epoch milliseconds of this answer.
		o.addProperty("serverTime", System.currentTimeMillis());
		o.add("channel", list);
		return json(o);
	}

	/**
	 * Today's schedule of the channel, its programmes repeated back to back from midnight; answered from
	 * the half hour before until 90 minutes ahead, so "now" is always inside one of them. A slot keeps its
	 * times, id and idx in every answer of the day.
	 */
	static Reply programs(Req r) {
		JsonObject channel = null;
		for (JsonElement e : live.getAsJsonArray("channels")) {
			// The last channel with a matching id wins; a missing channelId is read as -1.
			if (e.getAsJsonObject().get("id").getAsLong() == r.l("channelId", -1)) {
				channel = e.getAsJsonObject();
			}
		}
		JsonObject o = new JsonObject();
		if (channel == null) {
			o.addProperty("num", 0);
			o.add("programList", new JsonArray());
			return json(o);
		}
		int channelId = channel.get("id").getAsInt();
		int now = LocalTime.now().toSecondOfDay();
		JsonArray templates = channel.getAsJsonArray("programs");
		// cycle is the length in seconds of one pass through all the channel's programmes.
		int cycle = 0;
		for (JsonElement t : templates) {
			cycle += seconds(t.getAsJsonObject().get("timelen").getAsString());
		}
		// Finds the first slot of the cycle holding the moment half an hour ago, clamped at
		// midnight, e.g. lengths 600, 900 and 300 make a cycle of 1800; at 10:00 (now 36000) that
		// gives 34200 / 1800 = 19 cycles, so first = 19 * 3 = 57.
		int first = Math.max(0, now - 1800) / cycle * templates.size();
		// The start time of that cycle, e.g. 57 / 3 * 1800 = 34200, 09:30.
		int start = first / templates.size() * cycle;
		JsonArray programs = new JsonArray();
		int at = start, videos = 0, clips = 0;
		// Adds slots while one starts at or before 90 minutes ahead, and at least one full cycle,
		// so a channel with long programmes still lists them all once.
		for (int i = first; at <= now + 5400 || i < first + templates.size(); i++) {
			JsonObject t = templates.get(i % templates.size()).getAsJsonObject();
			int len = seconds(t.get("timelen").getAsString());
			JsonObject p = new JsonObject();
			// id and idx derive from the slot's index counted from midnight, so the same slot gets
			// the same values in every answer of the day, e.g. channel 4 slot 57 gets id 400058.
			p.addProperty("id", channelId * 100000 + i + 1);
			p.addProperty("idx", i + 1);
			p.add("type", t.get("type"));
			p.addProperty("programListId", channelId);
			if (t.get("type").getAsInt() == 1) {
				JsonObject c = cartoons.get(t.get("programId").getAsLong());
				// A type 1 template must name a cartoon and an episode both present in the data,
				// as their names are read without a check.
				JsonObject ep = episode(c, t.get("programIdx").getAsLong());
				p.add("programId", t.get("programId"));
				p.add("programIdx", t.get("programIdx"));
				p.addProperty("programName", c.get("name").getAsString() + " " + ep.get("name").getAsString());
				p.addProperty("playUrl", "");
				p.add("characterId", c.get("id"));
				p.add("characterName", c.get("name"));
				p.add("characterPicture", c.get("img"));
				videos++;
			} else {
				p.addProperty("programId", 0);
				p.addProperty("programIdx", "0");
				p.add("programName", t.get("programName"));
				p.add("playUrl", t.get("playUrl"));
				p.addProperty("characterId", 0);
				p.addProperty("characterName", "");
				p.add("characterPicture", channel.get("picture"));
				clips++;
			}
			p.addProperty("startTime", hms(at));
			p.addProperty("timelen", hms(len));
			p.addProperty("collect", 0);
			programs.add(p);
			at += len;
		}
		JsonObject list = new JsonObject();
		list.addProperty("id", channelId);
		list.addProperty("channelId", channelId);
		list.add("name", channel.get("name"));
		list.addProperty("adNum", clips);
		list.addProperty("playTime", LocalDate.now().toString());
		list.addProperty("videoNum", videos);
		// The list's length is the span from the cycle start to the end of the last slot sent, not
		// a whole day.
		list.addProperty("timelen", hms(at - start));
		list.addProperty("remindTime", BackendStub.remindTime(live.get("remindTime").getAsInt()));
		list.add("programs", programs);
		JsonArray lists = new JsonArray();
		lists.add(list);
		o.addProperty("num", 1);
		o.add("programList", lists);
		return json(o);
	}

	private static int seconds(String hms) {
		int s = 0;
		// Works on any number of colon parts, e.g. "1:30" gives 90 and "01:00:00" gives 3600.
		for (String part : hms.split(":")) {
			s = s * 60 + Integer.parseInt(part.trim());
		}
		return s;
	}

	private static String hms(int s) {
		// Hours are not wrapped at 24, so a slot past midnight shows e.g. 90000 seconds as
		// 25:00:00.
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	// ---- ads ----

	/** The position's ads without the ids listed in ids, starting after lastId when it is among them. */
	private static List<JsonObject> adsOf(String position, String ids, long lastId) {
		return adsOf(ads.getAsJsonObject("positions"), position, ids, lastId);
	}

	private static List<JsonObject> adsOf(JsonObject positions, String position, String ids, long lastId) {
		JsonObject pos = positions.getAsJsonObject(position);
		List<JsonObject> list = new ArrayList<>();
		if (pos == null) {
			return list;
		}
		// Any run of non-digits separates ids, e.g. "3,5" or "3 5" both skip ads 3 and 5.
		Set<String> skip = new HashSet<>(Arrays.asList(ids.split("[^0-9]+")));
		for (JsonElement e : pos.getAsJsonArray("ads")) {
			if (!skip.contains(e.getAsJsonObject().get("adId").getAsString())) {
				list.add(e.getAsJsonObject());
			}
		}
		// When lastId is among the remaining ads the list is rotated to start just after it, e.g.
		// ads 1 to 4 with lastId 2 give 3, 4, 1, 2; an absent lastId keeps the data's order.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).get("adId").getAsLong() == lastId) {
				List<JsonObject> rotated = new ArrayList<>(list.subList(i + 1, list.size()));
				rotated.addAll(list.subList(0, i + 1));
				return rotated;
			}
		}
		return list;
	}

	/**
	 * The clip of a pre-roll ad (its videoUrl): data/media/clip.mp4 with a movie header (mvhd) whose duration is the
	 * ad's adTimeLength, as the clip a real ad server gives lasts as long as it says; null when no ad names the url.
	 */
	static Reply adClip(String hostPath) {
		for (Map.Entry<String, JsonElement> pos : ads.getAsJsonObject("positions").entrySet()) {
			for (JsonElement e : pos.getValue().getAsJsonObject().getAsJsonArray("ads")) {
				JsonObject ad = e.getAsJsonObject();
				// hostPath is host and path without the scheme, matched against the end of each
				// ad's videoUrl; the first ad found in any position is used.
				if (ad.has("videoUrl") && ad.get("videoUrl").getAsString().endsWith("//" + hostPath)) {
					// A 116-byte moov box holding a 108-byte mvhd box as ISO base media defines
					// it: version and flags 0, both times 0, timescale 1000, duration in those
					// units (an adTimeLength of 15 gives 15000), rate 1.0 and volume 1.0; the
					// buffer's zero fill gives the remaining fields.
					ByteBuffer mvhd = ByteBuffer.allocate(116);
					mvhd.putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII)).putInt(108)
							.put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000)
							.putInt(ad.get("adTimeLength").getAsInt() * 1000).putInt(0x10000).putShort((short) 0x100);
					Reply clip = file("media/clip.mp4", "video/mp4");
					// The box is appended after the clip file's bytes, and the reply keeps that
					// file's type and date.
					byte[] body = Arrays.copyOf(clip.body, clip.body.length + 116);
					System.arraycopy(mvhd.array(), 0, body, clip.body.length, 116);
					return new Reply(200, clip.type, body, clip.lastModified);
				}
			}
		}
		return null;
	}

	/** The ad host's positions, or those of the old ad host pda.kidsvideo.example ("pda"). */
	static Reply adInfo(Req r) {
		String position = r.s("adPositionId");
		// A request to the configured ad host reads the positions object; any other host reads the
		// pda one, and adsOf then works on that choice.
		JsonObject positions = ads.getAsJsonObject(r.host.equals(host("ad")) ? "positions" : "pda");
		JsonObject pos = positions.getAsJsonObject(position);
		JsonArray list = new JsonArray();
		adsOf(positions, position, r.s("ids"), r.l("lastId", 0)).forEach(list::add);
		JsonObject o = new JsonObject();
		// A position missing from the chosen set answers type 2 with an empty list.
		o.addProperty("type", pos == null ? 2 : pos.get("type").getAsInt());
		o.addProperty("num", list.size());
		o.add("adList", list);
		return json(o);
	}

	static Reply adConfig(Req r) {
		JsonObject cfg = ads.getAsJsonObject("configs").getAsJsonObject(r.s("position"));
		if (cfg == null) {
			return notFound();
		}
		// Skips the ids the app sent and answers the first ad left in the position, or adId 0 when
		// none remains.
		List<JsonObject> left = adsOf(cfg.get("position").getAsString(), r.s("ids"), 0);
		JsonObject o = new JsonObject();
		o.addProperty("adId", left.isEmpty() ? 0 : left.get(0).get("adId").getAsInt());
		o.add("time", cfg.get("time"));
		return json(o);
	}

	private static String esc(String s) {
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped twice.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
