package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's backend: POST /<Action> with form parameters answers one JSON object
 * (msg "1" = success, plus the fields of the app's result bean). State lives in memory, loaded from
 * the seed file; GET /files/<name> serves uploads, seed pages and placeholder pictures; the weather
 * request (through the JVM proxy setting) is answered from the seed's city rows.
 */
public class StubServer {

	/** One Action: form parameters in, reply fields out. */
	public interface Action {
		Map<String, Object> run(Map<String, String> p) throws Exception;
	}

	public static final String SEED = "stubs/server/seed.txt";
	public final Map<String, Action> actions = new HashMap<>();
	public final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	public final Map<String, byte[]> files = new HashMap<>();
	public final int port;
	private HttpServer http;
	private int lastKey;

	StubServer(int port) {
		this.port = port;
		// one line per area
		AccountActions.register(this);
		VillageActions.register(this);
		PayActions.register(this);
		PropertyActions.register(this);
		ShopActions.register(this);
		CarActions.register(this);
		MyActions.register(this);
	}

	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer(port);
		s.reset();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
		System.out.println("stub server on http://127.0.0.1:" + s.port + "/ (seed " + SEED + ")");
	}

	public void stop() {
		http.stop(0);
	}

	/** Drops all state and reloads the seed. Seed values starting with /files/ become full URLs. */
	public synchronized void reset() throws IOException {
		tables.clear();
		files.clear();
		lastKey = 1000;
		for (String line : Files.readAllLines(Paths.get(SEED), UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\\|");
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 1; i < f.length; i++) {
				String[] kv = f[i].split("=", 2);
				row.put(kv[0], kv[1].startsWith("/files/") ? url(kv[1].substring(7)) : kv[1]);
			}
			rows(f[0]).add(row);
		}
	}

	private synchronized void handle(HttpExchange x) throws IOException {
		URI u = x.getRequestURI();
		String path = u.getPath(), type = "application/json; charset=utf-8";
		byte[] body;
		int code = 200;
		try {
			if (path.equals("/SixWeather.aspx")) {
				Map<String, String> c = weatherCity(form(u.getRawQuery()).get("city"));
				body = c == null ? null : ("<weather><temp0>" + c.get("temp") + "</temp0><weather0>" + c.get("weather")
						+ "</weather0></weather>").getBytes(UTF_8);
				type = "text/xml; charset=utf-8";
			} else if (path.startsWith("/files/")) {
				String name = path.substring(7);
				Map<String, String> page = one("file", "name", name);
				body = files.containsKey(name) ? files.get(name) : page != null ? page.get("text").getBytes(UTF_8)
						: name.endsWith(".png") || name.endsWith(".jpg") ? png(name) : null;
				type = page != null ? "text/html; charset=utf-8" : "image/png";
			} else {
				Action a = actions.get(path.substring(1));
				if (a == null) System.out.println("stub server: no Action " + path);
				body = json(a == null ? fail() : a.run(form(new String(x.getRequestBody().readAllBytes(), UTF_8)))).getBytes(UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			body = json(fail()).getBytes(UTF_8);
		}
		if (body == null) {
			code = 404;
			body = new byte[0];
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		x.getResponseBody().write(body);
		x.close();
	}

	private Map<String, String> weatherCity(String city) {
		Map<String, String> c = one("city", "cityName", city);
		return c != null ? c : one("city", "cityName", city + "市");
	}

	// ---- helpers for the Action classes ----

	/** The rows of a table (created empty when absent). */
	public List<Map<String, String>> rows(String table) {
		return tables.computeIfAbsent(table, t -> new ArrayList<>());
	}

	/** The rows whose fields equal the given field/value pairs (a new list). */
	public List<Map<String, String>> find(String table, String... kv) {
		List<Map<String, String>> r = new ArrayList<>();
		outer: for (Map<String, String> row : rows(table)) {
			for (int i = 0; i < kv.length; i += 2) if (!Objects.equals(row.get(kv[i]), kv[i + 1])) continue outer;
			r.add(row);
		}
		return r;
	}

	public Map<String, String> one(String table, String... kv) {
		List<Map<String, String>> r = find(table, kv);
		return r.isEmpty() ? null : r.get(0);
	}

	/** Adds a row with a new keyNum (unless kv gives one). */
	public Map<String, String> add(String table, String... kv) {
		Map<String, String> row = new LinkedHashMap<>();
		row.put("keyNum", newKey());
		for (int i = 0; i < kv.length; i += 2) row.put(kv[i], kv[i + 1]);
		rows(table).add(row);
		return row;
	}

	public String newKey() {
		return "K" + (++lastKey);
	}

	/** The account whose LoginName and Password are the request's, or null. */
	public Map<String, String> user(Map<String, String> p) {
		return one("account", "LoginName", p.get("LoginName"), "Password", p.get("Password"));
	}

	public static Map<String, Object> ok(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("msg", "1");
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	public static Map<String, Object> fail() {
		return new LinkedHashMap<>(Map.of("msg", "-1"));
	}

	/** Copies single fields of a row into a reply; "a=b" puts row field b under the name a. */
	public static Map<String, Object> copy(Map<String, Object> r, Map<String, String> row, String... fields) {
		for (String f : fields) {
			String[] ab = f.split("=", 2);
			r.put(ab[0], row.getOrDefault(ab[ab.length - 1], ""));
		}
		return r;
	}

	/**
	 * The page pageNum (from 1) of pageCount rows as parallel String[] columns, plus total; without
	 * pageNum/pageCount all rows. An empty page answers msg "-1". Fields as in copy.
	 */
	public static Map<String, Object> page(List<Map<String, String>> rows, Map<String, String> p, String... fields) {
		int c = num(p.get("pageCount"), rows.size()), from = Math.max(0, (num(p.get("pageNum"), 1) - 1) * c);
		List<Map<String, String>> part = rows.subList(Math.min(from, rows.size()), Math.min(from + c, rows.size()));
		if (part.isEmpty()) return fail();
		Map<String, Object> r = ok("total", String.valueOf(rows.size()));
		for (String f : fields) {
			String[] ab = f.split("=", 2), col = new String[part.size()];
			for (int i = 0; i < col.length; i++) col[i] = part.get(i).getOrDefault(ab[ab.length - 1], "");
			r.put(ab[0], col);
		}
		return r;
	}

	public static int num(String s, int dflt) {
		return s == null || s.isEmpty() ? dflt : Integer.parseInt(s);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The full URL of a file served under /files/. */
	public String url(String name) {
		return "http://127.0.0.1:" + port + "/files/" + name;
	}

	/** Stores an upload sent Base64 and answers its URL ("" when nothing was sent). */
	public String saveFile(String base64) {
		if (base64 == null || base64.isEmpty()) return "";
		String name = "up" + newKey() + ".png";
		files.put(name, Base64.getDecoder().decode(base64));
		return url(name);
	}

	/** A small solid placeholder picture, its colour taken from the name. */
	static byte[] png(String name) throws IOException {
		BufferedImage im = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 48 * 48; i++) im.setRGB(i % 48, i / 48, 0x808080 | (name.hashCode() & 0x7f7f7f));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
			String[] a = kv.split("=", 2);
			m.put(URLDecoder.decode(a[0], UTF_8), a.length > 1 ? URLDecoder.decode(a[1], UTF_8) : "");
		}
		return m;
	}

	/** JSON text of maps, lists/arrays and strings. */
	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return sb.length() == 0 ? "{}" : sb.append('}').toString();
		}
		if (o instanceof Collection) o = ((Collection<?>) o).toArray();
		if (o instanceof Object[]) {
			for (Object e : (Object[]) o) sb.append(sb.length() == 0 ? "[" : ",").append(json(e));
			return sb.length() == 0 ? "[]" : sb.append(']').toString();
		}
		sb.append('"');
		for (char c : String.valueOf(o).toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.append('"').toString();
	}
}
