/*
 * Stand-in for the program's music API (not part of the app's build; the app never references this file).
 * A small working server on the JDK's com.sun.net.httpserver that answers the endpoints the program's jobs call,
 * in the reply shapes their converters read, computed from catalogue.json beside it (songs, albums, artists,
 * genres, labels, music videos, notices, the popup, the store home's banners, passes, gift cards and coupons, the config) and serving beep.wav
 * for streams and downloads. Playlists, favourites (up to the config's maxFavorites), listens, purchases and registered
 * gift cards and coupons are kept per user in memory.
 * Sign-in and billing are not rebuilt: the profile call gives a user for whatever token the account app handed
 * over; songs and passes are priced for the billing app, which refuses every payment, and every other billing and
 * pass purchase call refuses (unpaid). Users hold no pass: only a test's own call to /stub/pass/give gives one.
 *
 * Run from the project's root:  java stubs/musicapi/MusicApiServer.java [port [data folder]]
 * (port 8080 and stubs/musicapi unless given).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class MusicApiServer {
	static Map<String, Object> data;
	static byte[] audio;
	static String audioMd5;
	static final Map<String, User> users = new ConcurrentHashMap<>();
	static final Map<String, Integer> plays = new ConcurrentHashMap<>(), searches = new ConcurrentHashMap<>();
	static final Map<Pattern, Function<Req, Object>> routes = new LinkedHashMap<>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path dir = Path.of(args.length > 1 ? args[1] : "stubs/musicapi");
		data = map(new Json(Files.readString(dir.resolve("catalogue.json"))).value());
		audio = Files.readAllBytes(dir.resolve("beep.wav"));
		audioMd5 = md5(audio);
		routes();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", MusicApiServer::handle);
		server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(8));
		server.start();
		System.out.println("MUSIC API http://localhost:" + server.getAddress().getPort());
	}

	// ---- requests ----

	static class Req {
		String path = "", base = "";
		final Map<String, String> p = new HashMap<>();
		Matcher m;

		Req() {}

		Req(HttpExchange ex) throws IOException {
			path = ex.getRequestURI().getRawPath();
			base = "http://" + ex.getRequestHeaders().getFirst("Host");
			form(ex.getRequestURI().getRawQuery());
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		}

		void form(String s) {
			if (s == null) return;
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) p.putIfAbsent(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
			}
		}

		String g(int i) { return dec(m.group(i)); }
		String s(String k) { return p.getOrDefault(k, ""); }
		int i(String k, int def) {
			try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { return def; }
		}
		/** The signed-in user the request names (vid, myVid or targetVid, with its authKey), else null. */
		User user() {
			String vid = !s("vid").isEmpty() ? s("vid") : !s("myVid").isEmpty() ? s("myVid") : s("targetVid");
			return vid.isEmpty() || !key(vid).equals(s("authKey")) ? null : users.computeIfAbsent(vid, User::new);
		}
	}

	static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

	static void handle(HttpExchange ex) throws IOException {
		Object reply = null;
		int status = 200;
		try {
			Req r = new Req(ex);
			String path = r.path.replaceAll("/+$", "").replaceAll("^/+", "/");
			for (Map.Entry<Pattern, Function<Req, Object>> e : routes.entrySet()) {
				r.m = e.getKey().matcher(path);
				if (r.m.matches()) { reply = e.getValue().apply(r); break; }
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = api(o(), "9999", String.valueOf(e));
		}
		if (reply == null) { status = 404; reply = api(o(), "404", "no such call"); }
		byte[] body = reply instanceof byte[] ? (byte[]) reply : (reply instanceof String ? (String) reply : json(reply))
				.getBytes(StandardCharsets.UTF_8);
		String type = reply instanceof byte[] ? (reply == audio ? "audio/wav" : "image/png") : reply instanceof String
				? (((String) reply).startsWith("<?xml") ? "text/xml" : "text/html") : "application/json";
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream o = ex.getResponseBody()) { o.write(body); }
	}

	static void route(String regex, Function<Req, Object> f) { routes.put(Pattern.compile(regex), f); }

	// ---- users (sign-in is a stand-in: any token is a user) ----

	static class User {
		final String vid;
		final List<Integer> playlists = Collections.synchronizedList(new ArrayList<>()); // pids, in the user's order
		final Map<String, Set<String>> favorites = new ConcurrentHashMap<>();
		final List<String> recent = Collections.synchronizedList(new ArrayList<>());
		final Map<String, Integer> listens = new ConcurrentHashMap<>();
		final Set<String> bought = Collections.synchronizedSet(new LinkedHashSet<>()), devices = ConcurrentHashMap.newKeySet();
		final Map<String, String> deviceNames = new ConcurrentHashMap<>();
		final java.util.concurrent.atomic.AtomicInteger resets = new java.util.concurrent.atomic.AtomicInteger();
		final List<Map<String, Object>> passes = Collections.synchronizedList(new ArrayList<>());
		final Set<String> coupons = Collections.synchronizedSet(new LinkedHashSet<>()); // gift cards and coupons registered

		/** The catalogue's account: its songs taken earlier (free ones) are its purchases, its gift cards and coupons its own. */
		User(String vid) {
			this.vid = vid;
			for (Object kid : (List<?>) map(data.get("user")).getOrDefault("bought", List.of())) bought.add(str(kid));
			for (Object code : (List<?>) map(data.get("user")).getOrDefault("coupons", List.of())) coupons.add(str(code));
		}

		Set<String> fav(String ktype) { return favorites.computeIfAbsent(ktype, k -> Collections.synchronizedSet(new LinkedHashSet<>())); }

		/** The user's passes in use now (the ticket list's items). */
		List<Map<String, Object>> activePasses() {
			long now = System.currentTimeMillis();
			synchronized (passes) {
				return passes.stream().filter(t -> num(t.get("expiredDate")) > now).collect(Collectors.toList());
			}
		}

		boolean hasPass(int productType) {
			return activePasses().stream().anyMatch(t -> { long pt = num(t.get("productType")); return pt == productType || pt == 3; });
		}
	}

	/** The user a token stands for: the same token always gives the same vid. */
	static String vidOf(String token) { return String.valueOf(100000 + Math.floorMod(token.hashCode(), 900000)); }

	static String key(String vid) { return md5((vid + "/musicapi").getBytes(StandardCharsets.UTF_8)).substring(0, 16); }

	static String md5(byte[] b) {
		try {
			StringBuilder s = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
			return s.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- the catalogue ----

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(String name) { return (List<Map<String, Object>>) (Object) data.getOrDefault(name, List.of()); }

	static Map<String, Object> byId(String list, String idKey, String id) {
		for (Map<String, Object> e : list(list)) if (str(e.get(idKey)).equals(id)) return e;
		return null;
	}

	static Map<String, Object> songOf(String kid) { return byId("songs", "kid", kid); }
	static Map<String, Object> albumOf(String tid) { return byId("albums", "tid", tid); }
	static Map<String, Object> artistOf(String aid) { return byId("artists", "aid", aid); }
	static Map<String, Object> videoOf(String mvkey) { return byId("videos", "mvkey", mvkey); }

	static String str(Object o) { return o == null ? "" : String.valueOf(o); }
	static long num(Object o) { return o == null ? 0 : o instanceof Number ? ((Number) o).longValue() : Long.parseLong(str(o)); }
	static boolean bool(Object o) { return Boolean.TRUE.equals(o); }

	/** A catalogue date (yyyy-MM-dd) in milliseconds. */
	static long millis(Object date) { return LocalDate.parse(str(date)).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(); }

	/** All listens of a song: the catalogue's count and the ones played here. */
	static long listens(Map<String, Object> s) { return num(s.get("listens")) + plays.getOrDefault(str(s.get("kid")), 0); }

	static List<Map<String, Object>> songsWhere(java.util.function.Predicate<Map<String, Object>> p) {
		return list("songs").stream().filter(p).collect(Collectors.toList());
	}

	static <T> List<T> sorted(List<T> l, Comparator<T> c) { l = new ArrayList<>(l); l.sort(c); return l; }

	static final Comparator<Map<String, Object>> BY_LISTENS = Comparator.comparingLong(s -> -listens(s));
	static final Comparator<Map<String, Object>> BY_DATE = Comparator.comparing(a -> str(a.get("released")), Comparator.reverseOrder());
	static final Comparator<Map<String, Object>> BY_RELEASE = Comparator.comparing(s -> str(albumOf(str(s.get("tid"))).get("released")), Comparator.reverseOrder());

	static String b64(String s) { return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)); }

	static boolean has(Object text, String q) { return str(text).toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT)); }

	// ---- reply shapes ----

	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(Object... kv) { return api(o(kv), "0", ""); }

	static Map<String, Object> api(Map<String, Object> payload, String code, String message) {
		Map<String, Object> r = o("Result", o("ErrorCode", code, "Message", message, "ResponseType", ""));
		r.putAll(payload);
		return o("SoribadaApiResponse", r);
	}

	static Map<String, Object> fail(String code, String message) { return api(o(), code, message); }

	/** A page (1-based) of a list. */
	static <T> List<T> page(List<T> l, Req r, int size) {
		int n = Math.max(1, r.i("size", r.i("count", size))), from = (Math.max(1, r.i("page", 1)) - 1) * n;
		return from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + n));
	}

	static Map<String, Object> artistRef(String aid) {
		Map<String, Object> a = artistOf(aid);
		return o("AID", aid, "Name", str(a.get("name")), "Pictures", o());
	}

	static Map<String, Object> artists(Object aid) { return o("Artist", List.of(artistRef(str(aid)))); }

	static Map<String, Object> service(Map<String, Object> s) {
		String price = str(s.getOrDefault("price", "600")), state = bool(s.get("free")) ? "FREE" : "PAID";
		Map<String, Object> rates = o(); // a UHQ song's download at each bit rate its data prices
		if (bool(s.get("mqs"))) map(s.get("mqsPrice")).forEach((rate, p) -> rates.put("f" + rate, o("isService", true, "state", state, "price", str(p))));
		Map<String, Object> mqs = o("specified", rates);
		return o("samsung", o("isService", "true", "filter", state,
				"st", o("isService", true, "state", state, "fixed", o("isService", true), "specified", o("isService", true, "price", price), "holdback", o()),
				"dn", o("isService", true, "state", state, "fixed", o("isService", true), "specified", o("isService", true, "price", price, "orgPrice", price),
						"holdback", o(), "downPeriod", o(), "isDRM", false),
				"stMQS", mqs, "dnMQS", mqs));
	}

	/** A song as every list reply carries it. */
	static Map<String, Object> song(Map<String, Object> s) {
		Map<String, Object> al = albumOf(str(s.get("tid")));
		List<Object> mv = new ArrayList<>();
		for (Map<String, Object> v : list("videos"))
			if (v.get("kid").equals(s.get("kid"))) mv.add(o("MVKEY", v.get("mvkey"), "URL", "", "Adult", str(bool(v.get("adult")))));
		return o("KID", s.get("kid"), "Name", s.get("name"), "Adult", str(bool(s.get("adult"))), "Eml", !related(s).isEmpty(),
				"PlayTime", str(s.get("seconds")), "TrackNo", str(s.get("track")), "IsTitle", str(bool(s.get("title"))),
				"Album", o("TID", al.get("tid"), "Name", al.get("name"), "Pictures", o()),
				"Artists", artists(s.get("aid")), "ServiceSetting", service(s), "MusicVideos", o("MusicVideo", mv),
				"MP3s", o("MP3", Collections.nCopies(3, o("MD5", audioMd5, "Size", str(audio.length)))), "file_type", bool(s.get("mqs")) ? "flac" : "mp3");
	}

	static Map<String, Object> songs(List<Map<String, Object>> all, Req r, int size) {
		List<Object> out = new ArrayList<>();
		int rank = (Math.max(1, r.i("page", 1)) - 1) * Math.max(1, r.i("size", r.i("count", size)));
		for (Map<String, Object> s : page(all, r, size)) {
			Map<String, Object> j = song(s);
			j.put("Rank", str(++rank));
			out.add(j);
		}
		return o("TotalCnt", str(all.size()), "URI", images(r), "Song", out);
	}

	/** Where a list's pictures are: this server's covers and artist pictures (GenerateUrls adds "/<id>?size="). */
	static Map<String, Object> images(Req r) {
		return o("Image", o("Album", r.base + "/img/Jacket", "Artist", r.base + "/img/Artist", "ArtistProfile", r.base + "/img/Profile"));
	}

	/** A picture for an id, w wide (a banner's or video's is twice as wide as high): one solid box in a colour of its own on a dark ground (white titles drawn over it stay readable). */
	static byte[] picture(String id, int w) {
		try {
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = img.createGraphics();
			g.setColor(new java.awt.Color(0x3c3c3c));
			g.fillRect(0, 0, w, 200);
			g.setColor(java.awt.Color.getHSBColor(Math.floorMod(id.hashCode() * 97, 360) / 360f, 0.55f, 0.75f));
			g.fillRect(30, 30, w - 60, 140);
			g.dispose();
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	static Map<String, Object> album(Map<String, Object> a) {
		return o("TID", a.get("tid"), "Name", a.get("name"), "ReleaseDate", str(millis(a.get("released"))), "Pictures", o("120", true, "200", true, "600", true),
				"Artists", artists(a.get("aid")), "Genres", o("Genre", List.of(genreRef(str(a.get("genre"))))),
				"AlbumType", str(a.get("type")), "Company", companyName(str(a.get("company"))));
	}

	static Map<String, Object> albums(List<Map<String, Object>> all, Req r, int size) {
		return o("TotalCnt", str(all.size()), "URI", images(r), "Album", page(all, r, size).stream().map(MusicApiServer::album).collect(Collectors.toList()));
	}

	static Map<String, Object> video(Map<String, Object> v, String base) {
		Map<String, Object> s = songOf(str(v.get("kid"))), al = albumOf(str(s.get("tid")));
		return o("VID", v.get("mvkey"), "MVKEY", v.get("mvkey"), "Name", v.get("name"), "URL", base + "/media/" + v.get("mvkey"),
				"Adult", str(bool(v.get("adult"))), "YoutubeUrl", "", "PlayType", "1", "ReleaseDate", str(millis(v.get("released"))),
				"Song", o("KID", s.get("kid"), "Name", s.get("name")), "Artists", artists(s.get("aid")),
				"Album", o("TID", al.get("tid"), "Name", al.get("name")), "Thumbnails", o("Picture", List.of(o("URL", base + "/img/Video/" + v.get("mvkey"), "Width", "360", "Height", "180"))));
	}

	static Map<String, Object> videos(List<Map<String, Object>> all, Req r, int size) {
		return o("TotalCnt", all.size(), "URI", images(r), "MusicVideo", page(all, r, size).stream().map(v -> video(v, r.base)).collect(Collectors.toList()));
	}

	static Map<String, Object> genreRef(String code) {
		Map<String, Object> g = byId("genres", "code", code);
		return o("Code", code, "Text", g == null ? "" : g.get("name"));
	}

	static String companyName(String id) {
		Map<String, Object> c = byId("companies", "id", id);
		return c == null ? "" : str(c.get("name"));
	}

	static List<Map<String, Object>> related(Map<String, Object> s) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Object k : (List<?>) s.getOrDefault("related", List.of())) l.add(songOf(str(k)));
		return l;
	}

	// ---- JSON ----

	static String json(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	static void write(StringBuilder b, Object v) {
		if (v instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				b.append(sep);
				write(b, str(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				sep = ",";
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			String sep = "";
			for (Object e : (List<?>) v) { b.append(sep); write(b, e); sep = ","; }
			b.append(']');
		} else if (v instanceof Number || v instanceof Boolean || v == null) {
			b.append(v instanceof Double && (Double) v == Math.floor((Double) v) ? String.valueOf(((Double) v).longValue()) : String.valueOf(v));
		} else {
			b.append('"');
			for (char c : str(v).toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		}
	}

	/** Reads the catalogue: objects, arrays, strings, numbers, true/false/null. */
	static class Json {
		final String s;
		int i;

		Json(String s) { this.s = s; }

		Object value() {
			ws();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				for (ws(); s.charAt(i) != '}'; ws()) {
					String k = (String) value();
					ws();
					i++; // ':'
					m.put(k, value());
					ws();
					if (s.charAt(i) == ',') i++;
				}
				i++;
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				for (ws(); s.charAt(i) != ']'; ws()) {
					l.add(value());
					ws();
					if (s.charAt(i) == ',') i++;
				}
				i++;
				return l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; s.charAt(i) != '"'; i++) {
					char x = s.charAt(i);
					if (x == '\\') {
						x = s.charAt(++i);
						if (x == 'u') { x = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16); i += 4; }
						else if (x == 'n') x = '\n';
						else if (x == 't') x = '\t';
					}
					b.append(x);
				}
				i++;
				return b.toString();
			}
			int from = i;
			while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
			String w = s.substring(from, i);
			return w.equals("true") ? Boolean.TRUE : w.equals("false") ? Boolean.FALSE : w.equals("null") ? null
					: w.matches("-?\\d+") ? (Object) Long.parseLong(w) : Double.parseDouble(w);
		}

		void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
	}

	// ---- the calls ----

	static void routes() {
		// sign-in stand-in: any token is a user; the profile reply is XML
		route("/account/access/profile/json", r -> {
			String token = r.s("access_token");
			if (token.isEmpty() || token.equals("null"))
				return xml("result", o("systemCode", "4001", "systemMsg", "no access token"));
			String vid = vidOf(token);
			users.computeIfAbsent(vid, User::new);
			Map<String, Object> u = map(data.get("user"));
			return xml("result", o("systemCode", "200", "systemMsg", "ok", "vid", vid, "authKey", key(vid),
					"loginID", u.get("loginID"), "userID", vid, "userName", u.get("userName"), "birthDate", u.get("birthDate"),
					"profileImgS", "", "profileImgM", "", "profileImgL", ""));
		});
		route("/samsung/item/ticket/list", r -> {
			User u = r.user();
			return u == null ? o("systemCode", "4002", "systemMsg", "invalid auth key")
					: o("systemCode", "200", "systemMsg", "ok", "items", u.activePasses());
		});
		// only a test's own call gives a pass: /stub/pass/give?vid=..&ticketCode=..
		route("/stub/pass/give", r -> {
			Map<String, Object> pass = byId("passes", "ticketCode", r.s("ticketCode"));
			if (pass == null) return o("systemCode", "404", "systemMsg", "no such pass");
			long now = System.currentTimeMillis();
			User u = users.computeIfAbsent(r.s("vid"), User::new);
			u.passes.add(o("id", "i" + (u.passes.size() + 1), "itemName", pass.get("name"), "useState", "true", "state", "use",
					"createdDate", str(now), "startedDate", str(now), "expiredDate", str(now + num(pass.get("days")) * 86400000L),
					"nextPayDate", "", "autoState", "false", "ticketCode", pass.get("ticketCode"), "itemCode", str(pass.get("itemCode")),
					"productType", str(pass.get("productType")), "remainDownloadCount", str(pass.get("downloads")),
					"buyMethod", o("point", o("amount", 0, "typeCode", "", "subTypeName", ""), "badacash", o("amount", 0, "typeCode", "", "subTypeName", ""))));
			return o("systemCode", "200", "systemMsg", "ok");
		});
		route("/mobile/config/xml", r -> {
			Map<String, Object> c = map(data.get("config")), urls = o();
			for (String n : List.of("find", "ticket", "event", "guide", "faq", "notice", "qa", "qaList", "adultAuth",
					"agreement1", "agreement2", "agreement3", "agreement4"))
				urls.put(n + "URL", r.base + "/page/" + n);
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?><config updateDate=\"" + c.get("updateDate") + "\">"
					+ tags(o("URL", urls, "setting", o("lastVersion", c.get("lastVersion"), "mustVersion", c.get("mustVersion"),
							"ticketInfo", o("streamingTicket", c.get("streamingTicket"), "downloadTicket", c.get("downloadTicket"),
									"complexTicket", c.get("complexTicket"), "mobileTicket", c.get("mobileTicket")),
							"MQSDeviceList", c.get("MQSDeviceList"), "AACStreaming", "true", "sendSearchLog", "false",
							"urgentNotice", o("showUrgentNotice", str(!str(c.get("urgentNotice")).isEmpty()), "urgentNoticeMsg", c.get("urgentNotice"))),
							"nation", o("nationCode", c.get("nationCode")))) + "</config>";
		});
		route("/page/(\\w+)", r -> {
			Object text = map(data.get("pages")).get(r.g(1));
			if (r.g(1).equals("ticket")) // the passes, each bought by its link (payment type 23, one payment; product type, item code, category)
				for (Map<String, Object> p : list("passes"))
					text = text + "<p><a href=\"musichub://go/userpass/buy/23," + p.get("productType") + "," + p.get("itemCode") + ",10\">" + p.get("name") + "</a></p>";
			if (r.g(1).equals("recommend")) // the themes, each song's link opening its screen
				for (Map<String, Object> t : list("themes")) {
					text = text + "<h3>" + t.get("name") + "</h3><p>" + t.get("text") + "</p>";
					for (Object kid : (List<?>) t.get("songs")) text = text + "<p><a href=\"musichub://go/song/" + kid + "\">" + songOf(str(kid)).get("name") + "</a></p>";
				}
			return text == null ? null : "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>" + text + "</body></html>";
		});

		// the store's home, charts
		route("/mobile/main/json", r -> {
			List<Map<String, Object>> top = sorted(list("songs"), BY_LISTENS);
			LocalDate today = LocalDate.now();
			Map<String, Object> main = o("Songs", o("TotalCnt", str(Math.min(top.size(), r.i("tsize", 5))), "URI", images(r),
					"ChartDate", List.of(o("From", o("Year", str(today.getYear()), "Month", String.format("%02d", today.getMonthValue()),
							"Day", String.format("%02d", today.getDayOfMonth()), "Hour", "00", "Minute", "00"))),
					"Song", songs(top, pageOf(r, r.i("tsize", 5)), 5).get("Song")),
					"Albums", albums(sorted(list("albums"), BY_DATE), pageOf(r, r.i("rsize", 4)), 4),
					"MusicVideos", o("NewMusicVideo", videos(sorted(list("videos"), BY_DATE), pageOf(r, r.i("psize", 4)), 4)),
					// the top banners, each a picture and the page it opens; the recommendation banner and its category page: the themes
					"HeroSpaces", o("HeroSpace", list("banners").stream().map(b -> o("imgUrl", r.base + "/img/Banner/" + b.get("page"),
							"linkUrl", r.base + "/page/" + b.get("page"))).collect(Collectors.toList())),
					"BanMiddleNew", o("BanMiddleNew", List.of(o("notice", r.base + "/img/Banner/recommend", "link", r.base + "/page/recommend"))),
					"Recommend", o("RecommendURL", r.base + "/page/recommend"));
			return r.i("rsize", 0) > 0 ? ok("Main", main, "Songs", songs(top, pageOf(r, r.i("rsize", 0)), 100)) : ok("Main", main);
		});
		route("/charts/songs/(realtime|daily|weekly)/json", r -> ok("Songs", songs(chart(r.g(1)), r, 100)));

		// songs by id
		route("/music/songs/list/json", r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (String kid : kids(r)) if (songOf(kid) != null) l.add(songOf(kid));
			return ok("Songs", songs(l, pageOf(r, Math.max(1, l.size())), 1));
		});
		route("/music/song/(\\w+)/json", r -> {
			Map<String, Object> s = songOf(r.g(1));
			if (s == null) return fail("404", "no such song");
			Map<String, Object> a = albumOf(str(s.get("tid"))), j = song(s);
			j.put("Lyrics", o("Content", b64(String.join("\n", lyrics(s)))));
			j.put("SyncLyrics", o("Content", b64(syncLyrics(s))));
			j.put("FavoriteTotalCnt", str(favorites("KID", r.g(1))));
			Map<String, Object> al = album(a);
			al.put("Genres", List.of(genreRef(str(a.get("genre")))));
			al.put("total_playcount", str(listens(s)));
			al.put("unique_listeners", str(num(s.get("week"))));
			al.put("URI", images(r));
			al.put("Songs", o("TotalCnt", "1", "URI", images(r), "Song", List.of(j)));
			return ok("Album", al);
		});
		route("/media/(\\w+)", r -> audio);
		route("/img/(Jacket|Artist|Profile|Banner|Video)/(\\w+)", r -> picture(r.g(2), r.g(1).matches("Banner|Video") ? 400 : 200));

		// My Music: playlists, listens, purchases (per user, in memory)
		route("/playlist/list", r -> {
			User u = r.user();
			return u == null ? badKey() : ok("Playlists", playlists(u, r));
		});
		route("/playlist/create", r -> {
			User u = r.user();
			if (u == null) return badKey();
			if (r.s("playlistName").isBlank()) return fail("40001", "no playlist name");
			Playlist l = new Playlist(u.vid, r.s("playlistName"));
			u.playlists.add(0, l.pid);
			return ok("Playlists", o("TotalCnt", "1", "Playlist", List.of(o("pid", str(l.pid), "name", l.name, "musicCount", "0",
					"updateDate", str(l.updated), "regDate", str(l.created), "order", "1", "urlId", u.vid, "nickname", userName()))));
		});
		route("/playlist/update", r -> {
			User u = r.user();
			Playlist l = Playlist.of(u, r.s("pid"));
			if (l == null) return u == null ? badKey() : fail("40004", "no such playlist");
			l.name = r.s("playlistName");
			l.updated = System.currentTimeMillis();
			return ok("Playlists", playlists(u, r));
		});
		route("/playlist/delete", r -> {
			User u = r.user();
			if (u == null) return badKey();
			for (String pid : r.s("pid").split(",")) if (Playlist.of(u, pid) != null) { Playlist.all.remove(Integer.valueOf(pid)); u.playlists.remove(Integer.valueOf(pid)); }
			return ok("Playlists", playlists(u, r));
		});
		route("/playlist/reorder", r -> {
			User u = r.user();
			if (u == null) return badKey();
			List<Integer> order = new ArrayList<>();
			for (String pid : r.s("pids").split(",")) if (Playlist.of(u, pid) != null) order.add(Integer.valueOf(pid));
			synchronized (u.playlists) {
				u.playlists.removeAll(order);
				u.playlists.addAll(0, order);
			}
			return ok("Playlists", playlists(u, r));
		});
		route("/playlist/detail", r -> {
			Playlist l = Playlist.all.get(r.i("pid", -1));
			if (l == null) return fail("40004", "no such playlist");
			User viewer = r.user();
			return ok("Songs", l.songs(), "PlaylistInfo", o("pid", str(l.pid), "playlistName", l.name, "updateDate", str(l.updated),
					"vid", l.owner, "nickName", userName(), "profileImage", "", "urlId", l.owner, "comment", "",
					"musicCount", str(l.songs.size()), "favoriteCount", str(favorites("PID", str(l.pid))),
					"active", "true", "favorite", str(viewer != null && viewer.fav("PID").contains(str(l.pid))), "isOwner", str(viewer != null && viewer.vid.equals(l.owner))));
		});
		route("/playlist/song/addsong", r -> {
			Playlist l = Playlist.of(r.user(), r.s("pid"));
			if (l == null) return r.user() == null ? badKey() : fail("40004", "no such playlist");
			List<Map<String, Object>> added = new ArrayList<>();
			boolean had = false;
			for (String kid : r.s("kids").split(",")) {
				if (songOf(kid) == null) continue;
				if (l.songs.stream().anyMatch(e -> e[1].equals(kid))) { had = true; continue; }
				String[] e = {str(Playlist.next.incrementAndGet()), kid};
				l.songs.add(e);
				Map<String, Object> j = song(songOf(kid));
				j.put("ppid", e[0]);
				added.add(j);
			}
			l.updated = System.currentTimeMillis();
			return api(o("Songs", o("TotalCnt", str(added.size()), "Song", added)), had ? "60003" : "0", had ? "already in the playlist" : "");
		});
		route("/playlist/song/removesong", r -> {
			User u = r.user();
			if (u == null) return badKey();
			List<String> ppids = List.of(r.s("ppid").split(","));
			Playlist l = null;
			for (Playlist x : Playlist.all.values())
				if (x.owner.equals(u.vid) && x.songs.removeIf(e -> ppids.contains(e[0]))) { l = x; x.updated = System.currentTimeMillis(); }
			return ok("Songs", l == null ? o("TotalCnt", "0", "Song", List.of()) : l.songs());
		});
		route("/playlist/song/reorder", r -> {
			Playlist l = Playlist.of(r.user(), r.s("pid"));
			if (l == null) return r.user() == null ? badKey() : fail("40004", "no such playlist");
			List<String> order = List.of(r.s("ppids").split(","));
			synchronized (l.songs) {
				List<String[]> moved = new ArrayList<>();
				for (String ppid : order) l.songs.stream().filter(e -> e[0].equals(ppid)).findFirst().ifPresent(moved::add);
				l.songs.removeAll(moved);
				l.songs.addAll(0, moved);
			}
			return ok("Songs", l.songs());
		});
		route("/playlist/song/purchased", r -> {
			User u = r.user();
			if (u == null) return badKey();
			List<Map<String, Object>> l = new ArrayList<>();
			synchronized (u.bought) { for (String kid : u.bought) l.add(songOf(kid)); }
			Map<String, Object> songs = songs(l, r, 30);
			for (Object j : (List<?>) songs.get("Song")) map(j).put("isOwner", true);
			return ok("Songs", songs);
		});
		route("/usermusic/song/(recent|most)", r -> {
			User u = r.user();
			if (u == null) return badKey();
			List<Map<String, Object>> l = new ArrayList<>();
			if (r.g(1).equals("recent")) {
				synchronized (u.recent) { for (String kid : u.recent) l.add(songOf(kid)); }
			} else
				u.listens.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> l.add(songOf(e.getKey())));
			return ok("Songs", songs(l, r, 30));
		});
		route("/mymusic/profile", r -> {
			User u = r.user();
			if (u == null) return badKey();
			return ok("User", o("VID", u.vid, "NickName", userName(), "ProfileImage", ""),
					"MostListenSong", o("TotalCnt", str(u.listens.size())), "RecentListenSong", o("TotalCnt", str(u.recent.size())));
		});

		// favourites: KID, TID, AID, PID (playlists), CID (theme cards), PADOKID (related songs)
		route("/favorite/set", r -> {
			User u = r.user();
			if (u == null) return o("systemCode", "4002", "systemMsg", "invalid auth key");
			boolean add = r.s("addFlag").equals("true");
			Set<String> fav = u.fav(r.s("ktype").toUpperCase(Locale.ROOT)), more = new LinkedHashSet<>(List.of(r.s("value").split(",")));
			more.removeAll(fav);
			more.remove("");
			if (add && fav.size() + more.size() > num(map(data.get("config")).get("maxFavorites"))) // a full list takes no more
				return o("systemCode", "60007", "systemMsg", "the favourites are full", "favorite", "false", "returnValue", "");
			for (String v : r.s("value").split(",")) if (!v.isEmpty()) { if (add) fav.add(v); else fav.remove(v); }
			return o("systemCode", "200", "systemMsg", "ok", "favorite", str(add), "returnValue", "");
		});
		route("/favorite/check", r -> {
			// a read: the theme cards ask by vid alone, for several values at once
			User u = users.get(r.s("vid"));
			Map<String, Object> reply = o("systemCode", "200", "systemMsg", "ok", "returnValue", "");
			String k = r.s("ktype").toUpperCase(Locale.ROOT);
			for (String v : r.s("value").split(",")) reply.put(v, u != null && u.fav(k).contains(v));
			reply.put("favorite", str(u != null && u.fav(k).contains(r.s("value"))));
			return reply;
		});
		route("/favorite/list", r -> {
			User u = r.user();
			if (u == null) return badKey();
			String k = r.s("ktype").toUpperCase(Locale.ROOT);
			List<Object> items = new ArrayList<>();
			List<String> values;
			synchronized (u.fav(k)) { values = new ArrayList<>(u.fav(k)); }
			Collections.reverse(values);
			for (String v : values) {
				Object item = favorite(k, v, r);
				if (item != null) items.add(o("Ktype", k, k.equals("KID") || k.equals("PADOKID") ? "Song" : k.equals("TID") ? "Album"
						: k.equals("AID") ? "Artist" : k.equals("PID") ? "Playlist" : "MusicCard", item));
			}
			return ok("Favorites", o("TotalCnt", str(items.size()), "URI", images(r), "Favorite", page(items, r, 200)));
		});

		// streaming: the whole song with a streaming pass, else the preview (code 0); a free song for everyone.
		// drm=true is the download of a pass-locked file: refused without the pass
		route("/mas/streaming", r -> {
			User u = r.user();
			Map<String, Object> s = songOf(r.s("kid"));
			if (s == null) return o("systemCode", "90204", "systemMsg", "no such song");
			if (bool(s.get("adult")) && (u == null || !adult())) return o("systemCode", "90205", "systemMsg", "adults only");
			boolean full = bool(s.get("free")) || u != null && u.hasPass(2);
			if (!full && r.s("drm").equals("true")) return o("systemCode", "90304", "reason", "a DRM download needs a streaming pass");
			if (u != null) {
				plays.merge(str(s.get("kid")), 1, Integer::sum);
				u.listens.merge(str(s.get("kid")), 1, Integer::sum);
				synchronized (u.recent) { u.recent.remove(str(s.get("kid"))); u.recent.add(0, str(s.get("kid"))); }
			}
			Map<String, Object> al = albumOf(str(s.get("tid")));
			return o("systemCode", "200", "reasonCode", full ? "200" : "90300", "code", full ? (bool(s.get("free")) ? "1" : ticketOf(u, 2)) : "0",
					"url", r.base + "/media/" + s.get("kid"), "md5", audioMd5, "fileSize", str(audio.length),
					"duration", full ? str(s.get("seconds")) : "60", "bitRate", r.s("bitRate").isEmpty() ? "192k" : r.s("bitRate"),
					"setlkey", "st-" + s.get("kid") + "-" + System.currentTimeMillis(), "sTime", "60", "nowValue", "0",
					"isConcurrency", "false", "concurrencyMsg", "", "title", s.get("name"), "album", al.get("name"), "tid", al.get("tid"),
					"artist", artistOf(str(s.get("aid"))).get("name"), "aid", s.get("aid"), "jacketL", "", "jacketM", "", "jacketS", "",
					"id3v1", "", "id3v2", "", "serviceSetting", o("st", o("state", bool(s.get("free")) ? "FREE" : "PAID")), "deviceList", List.of());
		});

		// the store's tabs: categories, events, new albums, theme cards, UHQ, videos, artists
		route("/music/category/mapping/json", r -> ok("Categories", o(
				"PeriodCharts", o("Title", "Periods", "Chart", list("periods").stream().map(p -> o("Code", p.get("code"), "Name", p.get("name"))).collect(Collectors.toList())),
				"KoreaGenres", o("Title", "Genres", "Genre", list("genres").stream().map(g -> o("Code", g.get("code"), "Name", g.get("name"))).collect(Collectors.toList())),
				"CompanyGenres", o("Title", "Labels", "Genre", list("companies").stream().map(c -> o("Code", c.get("id"), "Name", c.get("name"))).collect(Collectors.toList())))));
		route("/webview/event/get/json", r -> ok("Webview", o("EventView", List.of(o("linkUrl", r.base + "/page/event")),
				"GalaxyZone", List.of(o("linkUrl", r.base + "/page/zone")))));
		route("/webview/ticket/get/json", r -> ok("Webview", o("TicketView", List.of(o("linkUrl", r.base + "/page/ticket")))));
		route("/newmusic/albums/recommend/json", r -> ok("Albums", albums(sorted(list("albums"), BY_DATE), r, 20)));
		route("/theme/recommend/list/json", r -> {
			User u = r.user();
			List<Object> cards = new ArrayList<>();
			for (Map<String, Object> t : page(list("themes"), r, 8))
				cards.add(o("PlaylistId", t.get("pid"), "PlaylistName", t.get("name"), "ImageUrl", "", "TotalCount", str(themeSongs(t).size()),
						"Description", t.get("text"), "DjName", t.get("dj"), "Favorite", u != null && u.fav("CID").contains(str(t.get("pid"))),
						"Songs", songs(themeSongs(t), pageOf(r, 100), 100)));
			return ok("MusicCards", o("MusicCard", o("Playlist", cards)));
		});
		route("/genre/(popularmqssong|newmqssong)/\\w+/json", r -> ok("Genres", songs(sorted(songsWhere(s -> bool(s.get("mqs"))),
				r.g(1).startsWith("new") ? BY_RELEASE : BY_LISTENS), r, 100)));
		route("/(mvideo/musicvideo/popular/json|newmusic/musicvideo/newest)", r -> ok("MusicVideos", videos(sorted(list("videos"),
				r.g(1).startsWith("mvideo") ? Comparator.comparingLong(v -> -num(v.get("views"))) : BY_DATE), r, 20)));
		route("/charts/artists/daily/json", r -> ok("Artists", artistList(sorted(list("artists"), BY_ARTIST_LISTENS), r)));

		// category details: a genre, a period (from..to years, by decade) or a label; their title songs
		route("/genre/songs/(\\w+)/json", r -> ok("Songs", songs(sorted(songsWhere(s -> albumOf(str(s.get("tid"))).get("genre").equals(r.g(1))), BY_LISTENS), r, 100)));
		route("/song/popular/period/json", r -> ok("Songs", songs(sorted(songsWhere(s -> inPeriod(albumOf(str(s.get("tid"))), r.s("from"), r.s("to"))), BY_LISTENS), r, 100)));
		route("/company/song/json", r -> ok("Songs", songs(sorted(songsWhere(s -> albumOf(str(s.get("tid"))).get("company").equals(r.s("companyId"))), BY_LISTENS), r, 100)));
		route("/genre/albums/(\\w+)", r -> ok("Albums", albums(sorted(albumsWhere(a -> a.get("genre").equals(r.g(1))), BY_DATE), r, 20)));
		route("/album/popular/period/json", r -> ok("Albums", albums(sorted(albumsWhere(a -> inPeriod(a, r.s("period"), r.s("period"))), BY_ALBUM_LISTENS), r, 20)));
		route("/company/album/json", r -> ok("Albums", albums(sorted(albumsWhere(a -> a.get("company").equals(r.s("companyId"))), BY_DATE), r, 20)));
		route("/genre/artists/(\\w+)", r -> ok("Artists", artistList(sorted(artistsWhere(a -> a.get("genre").equals(r.g(1))), BY_ARTIST_LISTENS), r)));
		route("/artist/popular/period/json", r -> ok("Artists", artistList(sorted(artistsWhere(a ->
				albumsWhere(al -> al.get("aid").equals(a.get("aid")) && inPeriod(al, r.s("period"), r.s("period"))).size() > 0), BY_ARTIST_LISTENS), r)));
		route("/company/artist/json", r -> ok("Artists", artistList(sorted(artistsWhere(a -> a.get("company").equals(r.s("companyId"))), BY_ARTIST_LISTENS), r)));
		route("/recommend/title/list/json", r -> ok("Songs", songs(sorted(songsWhere(s -> bool(s.get("title"))),
				BY_RELEASE), r, 20)));
		route("/genre/title/(\\w+)/json", r -> ok("Songs", songs(sorted(songsWhere(s -> bool(s.get("title"))
				&& albumOf(str(s.get("tid"))).get("genre").equals(r.g(1))), BY_LISTENS), r, 20)));
		route("/period/title/list/json", r -> ok("Songs", songs(sorted(songsWhere(s -> bool(s.get("title"))
				&& inPeriod(albumOf(str(s.get("tid"))), r.s("period"), r.s("period"))), BY_LISTENS), r, 20)));
		route("/company/title/json", r -> ok("Songs", songs(sorted(songsWhere(s -> bool(s.get("title"))
				&& albumOf(str(s.get("tid"))).get("company").equals(r.s("companyId"))), BY_LISTENS), r, 20)));

		// album and artist details, related (PADO) songs and artists
		route("/(music/album|album/main)/(\\w+)/json", r -> {
			Map<String, Object> a = albumOf(r.g(2));
			return a == null ? fail("404", "no such album") : ok("Album", albumDetail(a, r));
		});
		route("/artist/profile/(\\w+)/json", r -> {
			Map<String, Object> a = artistOf(r.g(1));
			if (a == null) return fail("404", "no such artist");
			Map<String, Object> j = artistRef(r.g(1));
			j.putAll(o("Type", o("Text", a.get("type")), "Gender", a.get("gender"), "Review", a.get("bio"), "ProfileImage", List.of(),
					"Members", o("Artist", ids(a.get("members")).stream().map(MusicApiServer::artistRef).collect(Collectors.toList())),
					"Groups", o("Artist", artistsWhere(g -> ids(g.get("members")).contains(r.g(1))).stream().map(g -> artistRef(str(g.get("aid")))).collect(Collectors.toList())),
					"FavoriteTotalCnt", str(favorites("AID", r.g(1)))));
			return ok("Artist", j);
		});
		route("/artist/songs/(\\w+)/json", r -> {
			Map<String, Object> songs = songs(sorted(songsWhere(s -> s.get("aid").equals(r.g(1))), r.s("ordertype").equals("date")
					? BY_RELEASE : BY_LISTENS), r, 30);
			songs.put("FavoriteTotalCnt", str(favorites("AID", r.g(1))));
			return ok("Songs", songs);
		});
		route("/artist/(officialalbums|involvedalbums)/(\\w+)/json", r -> ok("Albums", albums(sorted(albumsWhere(a -> r.g(1).startsWith("official")
				? a.get("aid").equals(r.g(2)) : !a.get("aid").equals(r.g(2)) && songsWhere(s -> s.get("tid").equals(a.get("tid")) && s.get("aid").equals(r.g(2))).size() > 0), BY_DATE), r, 20)));
		route("/eml/artist/json", r -> {
			Map<String, Object> a = artistOf(r.s("aid"));
			if (a == null) return fail("404", "no such artist");
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> x : page(artistsWhere(b -> b != a && b.get("genre").equals(a.get("genre"))), r, 40))
				l.add(o("AID", x.get("aid"), "Name", x.get("name"), "Gender", x.get("gender"), "Country", "", "Pictures", o(),
						"Members", o("Artist", ids(x.get("members")).stream().map(MusicApiServer::artistRef).collect(Collectors.toList())),
						"total_playcount", str(artistListens(x)), "unique_listeners", str(artistListens(x) / 3)));
			return ok("EML", o("Name", a.get("name"), "TotalCnt", str(l.size()), "ParentAID", a.get("aid"), "URI", images(r), "Artist", l));
		});
		route("/eml/songs/json", r -> {
			Map<String, Object> s = songOf(r.s("kid"));
			if (s == null) return fail("404", "no such song");
			List<Map<String, Object>> l = related(s);
			if (r.s("showParent").equals("true")) l.add(0, s);
			Map<String, Object> songs = songs(l, pageOf(r, 100), 100);
			songs.put("ParentKID", s.get("kid"));
			songs.put("FavoriteTotalCnt", str(favorites("PADOKID", r.s("kid"))));
			return ok("EML", songs);
		});

		// search: keywords over titles, artists, albums and lyrics; suggestions by prefix; popular keywords
		route("/search/all/json", r -> {
			String q = searched(r);
			return ok("Search", o("Songs", o("TotalCnt", str(foundSongs(q).size())), "Artists", o("TotalCnt", str(foundArtists(q).size())),
					"Albums", o("TotalCnt", str(foundAlbums(q).size())), "MVideos", o("TotalCnt", str(foundVideos(q).size())),
					"Lyrics", o("TotalCnt", str(foundLyrics(q).size())), "Playlists", o("TotalCnt", "0"),
					"UHQSongs", o("TotalCnt", str(foundSongs(q).stream().filter(s -> bool(s.get("mqs"))).count()))));
		});
		route("/search/songs", r -> ok("Songs", songs(foundSongs(r.s("q")), r, 20)));
		route("/search/mqssongs/json", r -> ok("Songs", songs(foundSongs(r.s("q")).stream().filter(s -> bool(s.get("mqs"))).collect(Collectors.toList()), r, 20)));
		route("/search/albums", r -> ok("Albums", albums(foundAlbums(r.s("q")), r, 20)));
		route("/search/artists", r -> ok("Artists", artistList(foundArtists(r.s("q")), r)));
		route("/search/musicvideos", r -> ok("MusicVideos", videos(foundVideos(r.s("q")), r, 20)));
		route("/search/lyrics/json", r -> {
			Map<String, Object> songs = songs(foundLyrics(r.s("q")), r, 20);
			for (Object j : (List<?>) songs.get("Song")) map(j).put("Lyrics", o("Content", b64(String.join("\n", lyrics(songOf(str(map(j).get("KID"))))))));
			return ok("Songs", songs);
		});
		route("/2.0/samsung/suggest/([^/]+)", r -> {
			String q = r.g(1).toLowerCase(Locale.ROOT);
			Set<String> words = new LinkedHashSet<>();
			for (String n : names()) if (n.toLowerCase(Locale.ROOT).startsWith(q)) words.add(n);
			return o("SoribadaESResponse", o("Result", o("ErrorCode", "0", "Message", "", "ResponseType", ""), "Query", r.g(1),
					"SuggestionList", new ArrayList<>(words).subList(0, Math.min(10, words.size())), "Converted", ""));
		});
		route("/charts/search/keyword/json", r -> {
			Map<String, Long> before = new HashMap<>(), now = new HashMap<>();
			for (Map<String, Object> k : list("keywords")) before.put(str(k.get("text")), num(k.get("count")));
			now.putAll(before);
			searches.forEach((q, n) -> now.merge(q, (long) n, Long::sum));
			List<String> ranked = sorted(new ArrayList<>(now.keySet()), Comparator.comparingLong(q -> -now.get(q))),
					was = sorted(new ArrayList<>(before.keySet()), Comparator.comparingLong(q -> -before.get(q)));
			List<Object> l = new ArrayList<>();
			for (String q : page(ranked, r, 5)) l.add(o("Text", q, "Rank", str(ranked.indexOf(q) + 1), "PreRank", str(was.indexOf(q) + 1)));
			return ok("Keywords", o("Keyword", l));
		});
		route("/artist/quick/search/json", r -> ok("Artists", o("Artist", sorted(list("artists"), Comparator.comparing(a -> str(a.get("name"))))
				.stream().map(a -> o("INIT", str(a.get("name")).substring(0, 1).toUpperCase(Locale.ROOT), "AID", a.get("aid"), "ArtistName", a.get("name")))
				.collect(Collectors.toList()))));

		// music videos: one by key; the right to watch it (a streaming pass: the whole video, else a preview)
		route("/mvideo/mvkey/(\\w+)/json", r -> {
			Map<String, Object> v = videoOf(r.g(1));
			return v == null ? fail("404", "no such video") : ok("MusicVideos", o("TotalCnt", "1", "MusicVideo", List.of(video(v, r.base))));
		});
		route("/mas/musicvideo", r -> {
			User u = r.user();
			return videoOf(r.s("mvKey")) == null ? o("systemCode", "404") : o("systemCode", "200", "code", u != null && u.hasPass(2) ? "20" : "10",
					"reason", "", "setlkey", "mv-" + r.s("mvKey") + "-" + System.currentTimeMillis(), "sTime", "60", "responseTime", str(System.currentTimeMillis()));
		});

		// buying songs with a pass (billing itself is not rebuilt: every payment call refuses)
		route("/soribada/song/haveSong", r -> {
			User u = r.user();
			List<String> owned = new ArrayList<>();
			if (u != null) for (String kid : r.s("kids").split(",")) if (u.bought.contains(kid)) owned.add(kid);
			return o("SoribadaApiResponse", o("resultValue", owned));
		});
		route("/user/music/(buy/simul|buy)", r -> {
			User u = r.user();
			if (u == null) return o("systemCode", 4002, "systemMsg", "invalid auth key");
			return buy(u, r.s("musics"), r.g(1).equals("buy"));
		});
		route("/ticket/product/info/json", r -> {
			List<Object> products = new ArrayList<>();
			Map<String, Object> pass = byId("passes", "itemCode", r.s("code"));
			String[] kids = r.s("kid").split(","), codes = r.s("code").split(","); // the songs' item codes, in their order
			String[] types = r.s("filetype").split(","), rates = r.s("bitrate").split(","); // dn, or dnMQS at a bit rate (96k, 48k)
			for (int i = 0; i < kids.length; i++) {
				Map<String, Object> s = songOf(kids[i].trim());
				if (s == null) continue;
				// priced as the song's service settings price it: its download, or its UHQ download at the rate asked
				Object uhq = types[Math.min(i, types.length - 1)].equals("dnMQS")
						? map(map(map(service(s).get("samsung")).get("dnMQS")).get("specified")).get("f" + rates[Math.min(i, rates.length - 1)]) : null;
				products.add(product(r, codes[Math.min(i, codes.length - 1)], kids[i].trim(), str(s.get("name")), bool(s.get("free")) ? 0
						: uhq != null ? num(map(uhq).get("price")) : num(s.getOrDefault("price", 600L))));
			}
			if (products.isEmpty() && pass != null) products.add(product(r, r.s("code"), "", str(pass.get("name")), num(pass.get("price"))));
			// the base string: "sb-service" and the time to the millisecond (yyyyMMddHHmmssSSS), whose first 14 digits start a subscription
			return o("ProductInfoList", o("base_string", "sb-service" + java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS").format(java.time.LocalDateTime.now()),
					"Product", products));
		});
		// gift cards and coupons (the request's req names the user): the user's are listed; a number registers once, unless it is
		// unknown (3101), expired (3102) or used (3013); a music coupon's 15-character number comes with an m before it
		route("/billing/(get|add)/giftcardNoSSL", r -> {
			Map<String, Object> req = map(new Json(r.s("req")).value());
			User u = users.computeIfAbsent(str(req.get("userID")), User::new);
			List<Object> l = new ArrayList<>();
			String result = "0000";
			if (r.g(1).equals("get")) synchronized (u.coupons) { for (String code : u.coupons) l.add(byId("coupons", "code", code)); }
			else {
				String code = str(map(((List<?>) req.get("giftCardnCouponList")).get(0)).get("code")).replaceFirst("^m(?=.{15}$)", "");
				Map<String, Object> c = byId("coupons", "code", code);
				result = c == null ? "3101" : str(c.get("expiryDate")).compareTo(LocalDate.now().toString().replace("-", "")) < 0 ? "3102"
						: bool(c.get("used")) || users.values().stream().anyMatch(x -> x.coupons.contains(code)) ? "3013" : "0000";
				if (result.equals("0000")) { u.coupons.add(code); l.add(c); }
			}
			return o("resultCode", result, "userID", u.vid, "requestID", "", "giftCardnCouponList", l);
		});
		route("/billing/.*", r -> o("resultCode", "9999", "resultMessage", "payment is not available", "systemCode", "9999", "systemMsg", "payment is not available"));
		route("/soribada/user/pass/use", r -> {
			User u = r.user();
			if (u == null) return badKey();
			synchronized (u.passes) {
				for (Map<String, Object> t : u.passes)
					if (t.get("id").equals(r.s("itemId")) && t.get("state").equals("keep")) {
						long now = System.currentTimeMillis(), days = (num(t.get("expiredDate")) - num(t.get("startedDate"))) / 86400000L;
						t.putAll(o("state", "use", "useState", "true", "startedDate", str(now), "expiredDate", str(now + days * 86400000L)));
						return ok();
					}
			}
			return fail("404", "no such kept pass");
		});

		// downloads of bought songs, registered devices
		route("/mas/(download|downloadMQS)", r -> {
			User u = r.user();
			Map<String, Object> s = songOf(r.s("kid"));
			if (u == null || s == null) return o("systemCode", u == null ? "4002" : "404");
			if (!u.bought.contains(r.s("kid")) || r.g(1).equals("downloadMQS") && !bool(s.get("mqs"))) return o("systemCode", "90304", "reason", "not bought");
			if (!r.s("deviceId").isEmpty() && !u.devices.contains(r.s("deviceId"))) {
				if (u.devices.size() >= num(map(data.get("config")).get("maxDevices"))) return o("systemCode", "90102", "reason", "too many devices");
				u.devices.add(r.s("deviceId"));
				u.deviceNames.put(r.s("deviceId"), r.s("deviceName"));
			}
			Map<String, Object> al = albumOf(str(s.get("tid")));
			return o("systemCode", "200", "code", "1", "reason", "", "url", r.base + "/media/" + s.get("kid"), "md5", audioMd5,
					"fileSize", str(audio.length), "expirationTime", "", "avalue", "", "bitRate", r.s("bitRate"), "id3v1", "", "id3v2", "",
					"title", s.get("name"), "album", al.get("name"), "tid", al.get("tid"), "artist", artistOf(str(s.get("aid"))).get("name"),
					"aid", s.get("aid"), "duration", str(s.get("seconds")), "durationOrg", str(s.get("seconds")),
					"jacketL", "", "jacketM", "", "jacketS", "", "serviceSetting", o("stMQS", o("specified", o()), "dnMQS", o("specified", o())));
		});
		route("/user/device/(get|del/all)", r -> {
			User u = r.user();
			if (u == null) return o("systemCode", "4002", "systemMsg", "invalid auth key");
			if (r.g(1).equals("del/all") && u.resets.get() < 3 && !u.devices.isEmpty()) { u.devices.clear(); u.resets.incrementAndGet(); }
			List<Object> l = new ArrayList<>();
			for (String id : u.devices) l.add(o("deviceId", id, "deviceName", u.deviceNames.getOrDefault(id, "")));
			return o("systemCode", "200", "systemMsg", "ok", "resetCount", 3 - u.resets.get(), "deviceList", l);
		});

		// logs and heartbeats the app sends (kept as listens where they count one), events (none run)
		route("/(soribada/settlement/log|log/market/click/json|push/1/events/\\w+|ping/access/request)", r -> ok());
		route("/admin/buildnumber", r -> ok("BuildNumber", "1"));
		route("/event/(samsung|soribada)/freeSong", r -> o("systemCode", 70000, "systemMsg", "no such event",
				"SoribadaApiResponse", o("Result", o("ErrorCode", "70000", "Message", "no such event", "ResponseType", ""))));

		// notices and the popup
		route("/mobile/notice/list/json", r -> ok("Notices", o("Notice", list("notices").stream().map(n -> notice(n, false)).collect(Collectors.toList()))));
		route("/mobile/notice/info/json", r -> {
			Map<String, Object> n = byId("notices", "no", r.s("seq"));
			return n == null ? fail("404", "no such notice") : ok("Notices", o("Notice", List.of(notice(n, true))));
		});
		route("/mobile/hub/popup/json", r -> {
			Map<String, Object> p = map(data.get("popup"));
			return ok("PopUp", o("TITLE", p.get("title"), "CONTENT", r.base + "/page/" + p.get("page"), "TYPE", "1",
					"BUTTONTITLE", "", "BUTTONURL", "", "CONTENTIMGURL", ""));
		});
	}

	static final Comparator<Map<String, Object>> BY_ARTIST_LISTENS = Comparator.comparingLong(a -> -artistListens(a));
	static final Comparator<Map<String, Object>> BY_ALBUM_LISTENS = Comparator.comparingLong(a -> -songsWhere(s -> s.get("tid").equals(a.get("tid"))).stream().mapToLong(MusicApiServer::listens).sum());

	static long artistListens(Map<String, Object> a) { return songsWhere(s -> s.get("aid").equals(a.get("aid"))).stream().mapToLong(MusicApiServer::listens).sum(); }

	static List<Map<String, Object>> albumsWhere(java.util.function.Predicate<Map<String, Object>> p) { return list("albums").stream().filter(p).collect(Collectors.toList()); }
	static List<Map<String, Object>> artistsWhere(java.util.function.Predicate<Map<String, Object>> p) { return list("artists").stream().filter(p).collect(Collectors.toList()); }

	static List<String> ids(Object l) { return l == null ? List.of() : ((List<?>) l).stream().map(MusicApiServer::str).collect(Collectors.toList()); }

	/** An album released within the decades of the years from..to (a period code is its decade's first year). */
	static boolean inPeriod(Map<String, Object> a, String from, String to) {
		try {
			int y = Integer.parseInt(str(a.get("released")).substring(0, 4));
			return y >= Integer.parseInt(from.trim()) / 10 * 10 && y <= Integer.parseInt(to.trim()) / 10 * 10 + 9;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	static long favorites(String ktype, String v) { return users.values().stream().filter(u -> u.fav(ktype).contains(v)).count(); }

	static Map<String, Object> artistList(List<Map<String, Object>> all, Req r) {
		return o("TotalCnt", str(all.size()), "URI", images(r), "Artist", page(all, r, 20).stream().map(a -> artistRef(str(a.get("aid")))).collect(Collectors.toList()));
	}

	/** An album with its labels, review, other albums of its artist and its songs (with lyrics). */
	static Map<String, Object> albumDetail(Map<String, Object> a, Req r) {
		Map<String, Object> j = album(a);
		List<Object> songs = new ArrayList<>();
		for (Map<String, Object> s : sorted(songsWhere(s -> s.get("tid").equals(a.get("tid"))), Comparator.comparingLong(s -> num(s.get("track"))))) {
			Map<String, Object> x = song(s);
			x.putAll(o("Hit", str(bool(s.get("title"))), "Lyrics", o("Content", b64(String.join("\n", lyrics(s)))), "SyncLyrics", o("Content", b64(syncLyrics(s)))));
			songs.add(x);
		}
		Map<String, Object> label = o("Company", List.of(o("CPID", a.get("company"), "Name", companyName(str(a.get("company"))))));
		long listens = songsWhere(s -> s.get("tid").equals(a.get("tid"))).stream().mapToLong(MusicApiServer::listens).sum();
		j.putAll(o("Publishers", label, "Agency", label, "Review", b64(str(a.get("review"))), "ReleaseType", str(a.get("type")),
				"total_playcount", str(listens), "unique_listeners", str(listens / 3), "FavoriteTotalCnt", str(favorites("TID", str(a.get("tid")))),
				"OtherAlbums", albums(albumsWhere(b -> b != a && b.get("aid").equals(a.get("aid"))), pageOf(r, 20), 20),
				"URI", images(r), "Songs", o("TotalCnt", str(songs.size()), "URI", images(r), "Song", songs)));
		return j;
	}

	/** The keyword of a search, counted for the popular keywords. */
	static String searched(Req r) {
		String q = r.s("q").trim().toLowerCase(Locale.ROOT);
		if (!q.isEmpty()) searches.merge(q, 1, Integer::sum);
		return q;
	}

	static List<Map<String, Object>> foundSongs(String q) {
		return sorted(songsWhere(s -> has(s.get("name"), q) || has(artistOf(str(s.get("aid"))).get("name"), q) || has(albumOf(str(s.get("tid"))).get("name"), q)), BY_LISTENS);
	}
	static List<Map<String, Object>> foundLyrics(String q) { return sorted(songsWhere(s -> has(String.join("\n", lyrics(s)), q)), BY_LISTENS); }
	static List<Map<String, Object>> foundAlbums(String q) { return sorted(albumsWhere(a -> has(a.get("name"), q) || has(artistOf(str(a.get("aid"))).get("name"), q)), BY_DATE); }
	static List<Map<String, Object>> foundArtists(String q) { return sorted(artistsWhere(a -> has(a.get("name"), q)), BY_ARTIST_LISTENS); }
	static List<Map<String, Object>> foundVideos(String q) {
		return list("videos").stream().filter(v -> has(v.get("name"), q) || has(artistOf(str(songOf(str(v.get("kid"))).get("aid"))).get("name"), q)).collect(Collectors.toList());
	}

	/** Every name a suggestion may complete to: songs, artists and albums. */
	static List<String> names() {
		List<String> l = new ArrayList<>();
		for (String kind : List.of("songs", "artists", "albums")) for (Map<String, Object> e : list(kind)) l.add(str(e.get("name")));
		return l;
	}

	/** A product priced for the billing app; its id is p-vid-itemCode-category-service-kid (the buyer finds its song by the sixth part). */
	static Map<String, Object> product(Req r, String code, String kid, String name, long price) {
		return o("productID", String.join("-", "p", r.s("vid"), code, r.s("category").split(",")[0], "223", kid), "productName", name, "amount", str(price),
				"tax", str(price / 10), "taxIncluded", "Y", "SBServiceID", "223", "itemCode", code, "W_IMGURL", "", "M_IMGURL", "");
	}

	/**
	 * The buy check (simulation) or the buy of songs: a bought song downloads again, a free one is taken for nothing,
	 * another one needs a download pass with downloads left (46006 without a pass, 46007 with none left). downloadCnt
	 * is the pass's count before a check and after a buy.
	 */
	static Map<String, Object> buy(User u, String kids, boolean buy) {
		Map<String, Object> pass = null;
		for (Map<String, Object> t : u.activePasses()) if (num(t.get("productType")) != 2 && num(t.get("remainDownloadCount")) > 0) pass = t;
		long had = pass == null ? 0 : num(pass.get("remainDownloadCount")), left = had;
		List<Object> musics = new ArrayList<>();
		boolean refused = false;
		for (String kid : kids.split(",")) {
			Map<String, Object> s = songOf(kid.trim());
			if (s == null) continue;
			boolean owned = u.bought.contains(kid), free = bool(s.get("free")), withPass = !owned && !free && left > 0;
			int reason = owned || free || withPass ? 200 : pass == null ? 46006 : 46007;
			if (withPass) left--;
			refused |= reason != 200;
			if (buy && reason == 200) u.bought.add(kid);
			musics.add(o("kid", kid, "title", s.get("name"), "purchase", withPass || !owned && free, "downloadable", reason == 200,
					"reasonCode", reason, "reason", reason == 200 ? "" : "no pass", "systemCode", reason == 200 ? 200 : reason,
					"code", withPass ? num(pass.get("ticketCode")) : 0, "dnId", reason == 200 ? "dn-" + kid : "", "companyId", str(albumOf(str(s.get("tid"))).get("company"))));
		}
		if (buy && pass != null) pass.put("remainDownloadCount", str(left));
		return o("systemCode", buy && refused ? 90301 : 200, "systemMsg", "ok", "responseTime", System.currentTimeMillis(),
				"downloadCnt", buy ? left : had, "downloadMoney", 0, "musics", musics);
	}

	static Map<String, Object> badKey() { return fail("4002", "invalid auth key"); }

	static boolean adult() { return num(map(data.get("user")).get("birthDate")) / 10000 <= LocalDate.now().getYear() - 19; }

	static String userName() { return str(map(data.get("user")).get("userName")); }

	static String ticketOf(User u, int productType) {
		for (Map<String, Object> t : u.activePasses()) if (num(t.get("productType")) == productType || num(t.get("productType")) == 3) return str(t.get("ticketCode"));
		return "0";
	}

	/** The kids a call names: kid[0], kid[1], ... or kid=a,b. */
	static List<String> kids(Req r) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < 1000; i++) if (r.p.containsKey("kid[" + i + "]")) l.add(r.s("kid[" + i + "]"));
		if (l.isEmpty()) for (String k : r.s("kid").split(",")) if (!k.isBlank()) l.add(k.trim());
		return l;
	}

	@SuppressWarnings("unchecked")
	static List<String> lyrics(Map<String, Object> s) { return (List<String>) s.getOrDefault("lyrics", List.of()); }

	/** The lyric lines spread over the song, as [mm:ss.xx] lines. */
	static String syncLyrics(Map<String, Object> s) {
		List<String> l = lyrics(s);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < l.size(); i++) {
			long cs = num(s.get("seconds")) * 100 * (i + 1) / (l.size() + 1);
			b.append(String.format("[%02d:%02d.%02d]%s%n", cs / 6000, cs / 100 % 60, cs % 100, l.get(i)));
		}
		return b.toString().trim();
	}

	static Map<String, Object> notice(Map<String, Object> n, boolean withText) {
		return o("No", n.get("no"), "Title", b64(str(n.get("title"))), "Regdate", str(millis(n.get("date")) / 1000),
				"Contents", withText ? b64(str(n.get("text"))) : "", "URI", "");
	}

	static Map<String, Object> playlists(User u, Req r) {
		List<Object> l = new ArrayList<>();
		int order = 0;
		synchronized (u.playlists) {
			for (Integer pid : u.playlists) {
				Playlist p = Playlist.all.get(pid);
				if (p == null) continue;
				Map<String, Object> al = p.songs.isEmpty() ? null : albumOf(str(songOf(p.songs.get(0)[1]).get("tid")));
				l.add(o("PID", str(p.pid), "PlaylistName", p.name, "TotalCnt", str(p.songs.size()), "UpdateDate", str(p.updated),
						"CreateDate", str(p.created), "Order", str(++order), "Album", al == null ? o() : o("TID", al.get("tid"), "Name", al.get("name"), "Pictures", o())));
			}
		}
		return o("TotalCnt", str(l.size()), "URI", images(r), "Playlist", page(l, r, 200));
	}

	/** One favourite as the favourites list carries it. */
	static Object favorite(String ktype, String v, Req r) {
		switch (ktype) {
		case "KID": case "PADOKID":
			return songOf(v) == null ? null : song(songOf(v));
		case "TID":
			Map<String, Object> a = albumOf(v);
			return a == null ? null : o("TID", v, "Name", a.get("name"), "Pictures", o(), "ArtistName", artistOf(str(a.get("aid"))).get("name"));
		case "AID":
			return artistOf(v) == null ? null : artistRef(v);
		case "PID":
			Playlist p = Playlist.all.get(Integer.valueOf(v));
			return p == null ? null : o("PID", v, "PlaylistName", p.name, "NickName", userName(), "Album", o());
		default:
			Map<String, Object> t = byId("themes", "pid", v);
			return t == null ? null : o("PlaylistId", v, "PlaylistName", t.get("name"), "ImageUrl", "", "UpdateDate", "", "DjImage", "",
					"DjIntroduction", "", "Songs", songs(themeSongs(t), pageOf(r, 100), 100));
		}
	}

	static List<Map<String, Object>> themeSongs(Map<String, Object> t) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Object k : (List<?>) t.get("songs")) l.add(songOf(str(k)));
		return l;
	}

	/** A user's playlist, kept in memory. */
	static class Playlist {
		static final Map<Integer, Playlist> all = new ConcurrentHashMap<>();
		static final java.util.concurrent.atomic.AtomicInteger next = new java.util.concurrent.atomic.AtomicInteger(1000);
		final int pid = next.incrementAndGet();
		final String owner;
		final long created = System.currentTimeMillis();
		long updated = created;
		String name;
		final List<String[]> songs = Collections.synchronizedList(new ArrayList<>()); // {ppid, kid}

		Playlist(String owner, String name) { this.owner = owner; this.name = name; all.put(pid, this); }

		/** The user's own playlist of that id, else null. */
		static Playlist of(User u, String pid) {
			try {
				Playlist p = all.get(Integer.valueOf(pid.trim()));
				return u != null && p != null && p.owner.equals(u.vid) ? p : null;
			} catch (NumberFormatException e) {
				return null;
			}
		}

		Map<String, Object> songs() {
			List<Object> l = new ArrayList<>();
			synchronized (songs) {
				for (String[] e : songs) { Map<String, Object> j = song(songOf(e[1])); j.put("ppid", e[0]); l.add(j); }
			}
			return o("TotalCnt", str(l.size()), "Song", l);
		}
	}

	/** The first page of that size, for a call that names no page. */
	static Req pageOf(Req from, int size) {
		Req r = new Req();
		r.base = from.base;
		r.p.put("size", String.valueOf(size));
		return r;
	}

	/** realtime: all listens with the ones played here; daily: this week's listens; weekly: all listens in the catalogue. */
	static List<Map<String, Object>> chart(String kind) {
		Comparator<Map<String, Object>> c = kind.equals("realtime") ? BY_LISTENS : kind.equals("daily")
				? Comparator.comparingLong(s -> -num(s.get("week"))) : Comparator.comparingLong(s -> -num(s.get("listens")));
		return sorted(list("songs"), c);
	}

	static String xml(String root, Map<String, Object> fields) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + ">" + tags(fields) + "</" + root + ">";
	}

	static String tags(Map<String, Object> m) {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, Object> e : m.entrySet())
			b.append('<').append(e.getKey()).append('>').append(e.getValue() instanceof Map ? tags(map(e.getValue()))
					: str(e.getValue()).replace("&", "&amp;").replace("<", "&lt;")).append("</").append(e.getKey()).append('>');
		return b.toString();
	}
}
