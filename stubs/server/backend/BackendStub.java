// Backend stand-in used by the tests and the start command: a small HTTP server (com.sun.net.httpserver) on a free
// loopback port that the JVM's http proxy points at, so the app's URLs stay as written. It receives absolute-form
// requests (GET http://platform.tvapp.example/getTVInfo?... HTTP/1.1), routes on host + path (origin-form requests
// on the Host header) and answers from stubs/server/data and the request (see Answers). The app's query strings
// are not URL-encoded (spaces, Chinese, '|', '"' ...), which com.sun.net.httpserver refuses or cuts at the first
// space; so the port that the proxy points at is a small relay that reads the request line tolerantly (method =
// first token, version = last, target = everything between, illegal bytes %-encoded) and hands the request on.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class BackendStub {

	private static HttpServer server;
	private static ServerSocket relay;
	private static ExecutorService executor;
	private static final Map<String, String> savedProxy = new HashMap<>();
	private static final Map<String, Function<Req, Reply>> routes = new HashMap<>();
	private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"};

	/** What it answered, one "code METHOD host+path" per request, for tests to check. */
	public static final List<String> answered = new CopyOnWriteArrayList<>();
	/** The log lines posted to the report route (LogcatSend), for tests to check. */
	public static final List<String> reports = new CopyOnWriteArrayList<>();

	// settings; null = the data file's value or the system property
	private static Boolean adMode;
	private static String version;
	private static String home;
	private static Integer remindTime;

	private BackendStub() {
	}

	/** Loads the data, starts on 127.0.0.1 with a free port and points the JVM's http proxy at it; returns the port. */
	public static synchronized int start() throws IOException {
		if (server != null) {
			return port();
		}
		Answers.load();
		buildRoutes();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", BackendStub::handle);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stub");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.start();
		relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		ServerSocket accepting = relay;
		executor.execute(() -> {
			while (!accepting.isClosed()) {
				try {
					Socket client = accepting.accept();
					executor.execute(() -> relay(client));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		for (String key : PROXY_KEYS) {
			savedProxy.put(key, System.getProperty(key));
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.clearProperty("http.nonProxyHosts");
		return port();
	}

	/** Stops the server, gives the proxy properties back and resets the settings. */
	public static synchronized void stop() {
		if (server == null) {
			return;
		}
		try {
			relay.close();
		} catch (IOException e) {
			// already closed
		}
		server.stop(0);
		executor.shutdownNow();
		server = null;
		relay = null;
		for (String key : PROXY_KEYS) {
			String v = savedProxy.get(key);
			if (v == null) {
				System.clearProperty(key);
			} else {
				System.setProperty(key, v);
			}
		}
		adMode = null;
		version = null;
		home = null;
		remindTime = null;
	}

	public static synchronized int port() {
		return relay == null ? -1 : relay.getLocalPort();
	}

	/** adMode of the interface list; default: data/interface.json, or the system property backend.adMode. */
	public static void setAdMode(boolean on) {
		adMode = on;
	}

	/** The version file: "current" (no update, default), "newer" (optional update) or "forced"; or the system property backend.version. */
	public static void setVersion(String which) {
		version = which;
	}

	/** The home page's poster layout in data/home.json: "default" or "more"; or the system property backend.home. */
	public static void setHome(String layout) {
		home = layout;
	}

	/** Minutes of live TV before the rest reminder; null: data/live.json's remindTime, or the system property backend.remindTime. */
	public static void setRemindTime(Integer minutes) {
		remindTime = minutes;
	}

	static boolean adMode(boolean dataDefault) {
		if (adMode != null) {
			return adMode;
		}
		String p = System.getProperty("backend.adMode");
		return p == null ? dataDefault : Boolean.parseBoolean(p);
	}

	static String version() {
		return version != null ? version : System.getProperty("backend.version", "current");
	}

	static String home() {
		return home != null ? home : System.getProperty("backend.home", "default");
	}

	static int remindTime(int dataDefault) {
		return remindTime != null ? remindTime : Integer.getInteger("backend.remindTime", dataDefault);
	}

	// ---- routing ----

	private static void route(String host, String path, Function<Req, Reply> answer) {
		routes.put(host + path, answer);
	}

	private static void buildRoutes() {
		routes.clear();
		String api = Answers.host("api");
		String platform = Answers.host("platform");
		String ad = Answers.host("ad");
		// start-up
		route("account.vendor.example", "/getInterfaceUrl", Answers::interfaceList);
		route(api, "/appAutoRegister", Answers::autoRegister);
		route(api, "/getUserInfoAjax", Answers::userInfo);
		route(api, "/getUserPaymentAjax", Answers::userPayment);
		// home, age pages, topics
		route(platform, "/androidTv/getIndexJsonData.action", Answers::home);
		route(platform, "/androidTv/getColumnJsonData.action", Answers::ageTags);
		route(platform, "/androidTv/getVideoJsonData.action", Answers::ageColumn);
		route(platform, "/androidTv/getAndroidColumn", Answers::column);
		route(platform, "/androidTv/getAndroidColumnV3", Answers::column);
		route(platform, "/androidTv/androidTvHomePageV3", Answers::columnIds);
		route(platform, "/androidTv/androidTvHomePage", Answers::columnIds);
		route(platform, "/getPromotionInfo", Answers::column);
		route(platform, "/getMovieColumnList", Answers::allCartoonColumns);
		route(platform, "/getMovieListByAge", Answers::ageCartoons);
		// details, episodes, player
		route(platform, "/getTVInfo", Answers::tvInfo);
		route(platform, "/getTVListInfo", Answers::tvList);
		route(platform, "/getVideoRecommend", Answers::recommend);
		route(api, "/queryVideoFiles.action", Answers::queryVideo);
		route(api, "/insertUserWatchedVideo.action", Answers::watchReport);
		// favourites, history
		route(platform, "/collect", Answers::collect);
		route(platform, "/getMovieList", Answers::movieList);
		route(platform, "/getCollectStatus.action", Answers::collectState);
		route(platform, "/getHistoryList.action", Answers::history);
		route(platform, "/getHistoryListAjax", Answers::history);
		route(api, "/getHistoryListAjax", Answers::history);
		// account
		route(api, "/loginAjax", Answers::login);
		route(api, "/androidRegisterAjax", Answers::register);
		route(api, "/bindUserAjax", Answers::bindUser);
		// pay
		route(api, "/queryPayPlanListAjax", Answers::payPlans);
		route(api, "/queryPayPlanInfoAjax", Answers::order);
		route(api, "/payment/codeImg", Answers::qrImage);
		route(api, "/payment/queryOnlinePayment", Answers::qrPoll);
		route(api, "/androidPayResultAjax", Answers::payResult);
		route(api, "/payment/androidVerifyPayment", Answers::verifyPayment);
		// live
		route(platform, "/getAllChannels.action", Answers::channels);
		route(platform, "/getProgramList.action", Answers::programs);
		// ads
		route(ad, "/getAdInfo", Answers::adInfo);
		route(ad, "/getAdConfig", Answers::adConfig);
		route("pda.kidsvideo.example", "/getAdInfo", Answers::adInfo);
		// reports (LogcatService's log lines)
		route("pdc.kidsvideo.example", "/checkReport", Answers::report);
	}

	private static Reply dispatch(Req r) {
		String path = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
		Function<Req, Reply> answer = routes.get(r.host + path);
		if (answer != null) {
			synchronized (Users.all) {
				return answer.apply(r);
			}
		}
		if (r.host.equals("res.vendor.example") && path.startsWith("/android/kids/tv/version_tv_common_kids_") && path.endsWith(".xml")) {
			return Answers.versionFile(r);
		}
		String p = path.toLowerCase(Locale.ROOT);
		if (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif")) {
			return Answers.image(path);
		}
		if (p.endsWith(".html") || p.endsWith(".htm")) {
			return Answers.file("web/page.html", "text/html; charset=utf-8");
		}
		if (p.endsWith(".m3u8")) {
			return Answers.file("media/index.m3u8", "application/vnd.apple.mpegurl; charset=utf-8");
		}
		Reply adClip = p.endsWith(".mp4") ? Answers.adClip(r.host + path) : null;
		if (adClip != null) {
			return adClip;
		}
		if (p.endsWith(".mp4") || p.endsWith(".ts") || p.endsWith(".bin")) {
			return Answers.file("media/clip.mp4", p.endsWith(".ts") ? "video/mp2t" : "video/mp4");
		}
		if (p.endsWith(".apk")) {
			return Answers.file("update.apk", "application/vnd.android.package-archive");
		}
		// statistics, ad statistics, playback reports, the ad host's other paths: any 200
		if (Answers.isStatsHost(r.host) || r.host.equals(Answers.host("ad"))) {
			return Reply.text(200, "text/plain; charset=utf-8", "ok");
		}
		return Reply.text(404, "text/plain; charset=utf-8", "not found: " + r.host + r.path);
	}

	// ---- HTTP ----

	/** One connection: the request line made acceptable, then the bytes as they come; the answer closes it. */
	private static void relay(Socket client) {
		try (Socket c = client; Socket back = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			OutputStream toBack = back.getOutputStream();
			toBack.write(requestLine(in));
			toBack.flush();
			executor.execute(() -> {
				try {
					in.transferTo(toBack);
				} catch (IOException e) {
					// the answer is complete
				}
			});
			back.getInputStream().transferTo(c.getOutputStream());
		} catch (IOException e) {
			// client or server gone
		}
	}

	/** Reads the request line and gives it back as "METHOD target VERSION\r\n" with the target %-encoded where needed. */
	static byte[] requestLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
			line.write(b);
		}
		byte[] raw = line.toByteArray();
		int end = raw.length > 0 && raw[raw.length - 1] == '\r' ? raw.length - 1 : raw.length;
		int first = 0;
		while (first < end && raw[first] != ' ') {
			first++;
		}
		int last = end - 1;
		while (last > first && raw[last] != ' ') {
			last--;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (last <= first) {
			out.write(raw, 0, end);
		} else {
			out.write(raw, 0, first + 1);
			for (int i = first + 1; i < last; i++) {
				int b = raw[i] & 0xff;
				boolean escape = b == '%' && i + 2 < last && isHex(raw[i + 1]) && isHex(raw[i + 2]);
				if (escape || (b > 0x20 && b < 0x7f && "\"<>\\^`{|}[]#%".indexOf(b) < 0)) {
					out.write(b);
				} else {
					out.write(String.format("%%%02X", b).getBytes(StandardCharsets.US_ASCII));
				}
			}
			out.write(raw, last, end - last);
		}
		out.write('\r');
		out.write('\n');
		return out.toByteArray();
	}

	private static boolean isHex(byte b) {
		return Character.digit(b, 16) >= 0;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			Req r = new Req();
			URI uri = ex.getRequestURI();
			r.method = ex.getRequestMethod();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			r.host = bareHost(host == null ? "" : host);
			r.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
			parseQuery(uri.getRawQuery(), r.q);
			if ("POST".equalsIgnoreCase(r.method)) {
				try (InputStream in = ex.getRequestBody()) {
					Map<String, String> form = new LinkedHashMap<>();
					parseQuery(new String(in.readAllBytes(), StandardCharsets.UTF_8), form);
					form.forEach(r.q::putIfAbsent);
				}
			}
			Reply reply;
			try {
				reply = dispatch(r);
			} catch (RuntimeException e) {
				reply = Reply.text(500, "text/plain; charset=utf-8", String.valueOf(e));
			}
			if (reply.code == 200 && notModifiedSince(ex.getRequestHeaders().getFirst("If-Modified-Since"), reply.lastModified)) {
				reply = new Reply(304, reply.type, new byte[0], reply.lastModified);
			}
			answered.add(reply.code + " " + r.method + " " + r.host + r.path);
			ex.getResponseHeaders().set("Content-Type", reply.type);
			ex.getResponseHeaders().set("Connection", "close");
			if (reply.lastModified != null) {
				ex.getResponseHeaders().set("Last-Modified", reply.lastModified);
			} else {
				ex.getResponseHeaders().set("Cache-Control", "no-cache");
			}
			boolean head = "HEAD".equalsIgnoreCase(r.method);
			ex.sendResponseHeaders(reply.code, head || reply.body.length == 0 ? -1 : reply.body.length);
			if (!head && reply.body.length > 0) {
				try (OutputStream out = ex.getResponseBody()) {
					out.write(reply.body);
				}
			}
		} finally {
			ex.close();
		}
	}

	/** True when the client's copy (If-Modified-Since) is as new as the answer's Last-Modified; an unparsable date is no copy. */
	static boolean notModifiedSince(String since, String lastModified) {
		if (since == null || lastModified == null) {
			return false;
		}
		try {
			return !ZonedDateTime.parse(since.trim(), DateTimeFormatter.RFC_1123_DATE_TIME)
					.isBefore(ZonedDateTime.parse(lastModified, DateTimeFormatter.RFC_1123_DATE_TIME));
		} catch (DateTimeParseException e) {
			return false;
		}
	}

	/** "http://host:9092/x" or "host:9092" -> "host". */
	static String bareHost(String s) {
		String h = s.trim().toLowerCase(Locale.ROOT);
		int scheme = h.indexOf("://");
		if (scheme >= 0) {
			h = h.substring(scheme + 3);
		}
		int end = h.length();
		for (char c : new char[] {'/', ':', '?'}) {
			int i = h.indexOf(c);
			if (i >= 0 && i < end) {
				end = i;
			}
		}
		return h.substring(0, end);
	}

	/** Tolerant: raw ':' '/' and spaces, literal "null", bad % escapes (kept as they are), repeated keys (first wins). */
	static void parseQuery(String raw, Map<String, String> into) {
		if (raw == null) {
			return;
		}
		for (String part : raw.split("&")) {
			if (part.isEmpty()) {
				continue;
			}
			int eq = part.indexOf('=');
			String k = decode(eq < 0 ? part : part.substring(0, eq)).trim();
			String v = eq < 0 ? "" : decode(part.substring(eq + 1));
			into.putIfAbsent(k, v);
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** One request: method, bare host, raw path, query (and form body) parameters. */
	static final class Req {
		String method;
		String host;
		String path;
		final Map<String, String> q = new LinkedHashMap<>();

		String s(String key) {
			String v = q.get(key);
			return v == null ? "" : v.trim();
		}

		long l(String key, long dflt) {
			try {
				return Long.parseLong(s(key));
			} catch (NumberFormatException e) {
				try {
					return (long) Double.parseDouble(s(key));
				} catch (NumberFormatException e2) {
					return dflt;
				}
			}
		}

		/** The userId parameter; -1 when absent, "null" or not a number. */
		long user() {
			return l("userId", -1);
		}
	}

	static final class Reply {
		final int code;
		final String type;
		final byte[] body;
		final String lastModified;

		Reply(int code, String type, byte[] body, String lastModified) {
			this.code = code;
			this.type = type;
			this.body = body;
			this.lastModified = lastModified;
		}

		static Reply text(int code, String type, String body) {
			return new Reply(code, type, body.getBytes(StandardCharsets.UTF_8), null);
		}
	}
}
