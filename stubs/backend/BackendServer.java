// Stand-in for the app's own server (which can't be had): a small working replacement on loopback.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONObject;

import com.cydavio.student.util.CommonUtils;

import static backend.Store.*;

/**
 * One HTTP core for every host the app names. Requests arrive through the JVM's HTTP proxy setting
 * (http.proxyHost/http.proxyPort), so the request line carries absolute URIs and the host picks the
 * part: napi.example → the JSON API, nwap/m/m.campus/m.app/imgcache → plain HTML pages,
 * any other host (api.campus.example, img.campus.example, ...) → images.
 * Run alone: java -cp target/classes:&lt;android-all jar&gt; backend.BackendServer 8088
 */
public class BackendServer {
	interface Api {
		JSONObject call(Req r) throws Exception;
	}

	static final Map<String, Api> ROUTES = new HashMap<>();
	static final Set<String> WEB = new HashSet<>(Arrays.asList("nwap.example", "m.example",
			"m.campus.example", "m.app.example", "imgcache.example"));
	private static HttpServer server;

	public static synchronized int start(int port) {
		if (server != null) {
			return server.getAddress().getPort();
		}

		try {
			reset();
			Accounts.register(ROUTES);
			Jobs.register(ROUTES);
			Social.register(ROUTES);
			Money.register(ROUTES);
			Misc.register(ROUTES);
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", BackendServer::handle);
			server.start();
			return server.getAddress().getPort();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("backend: listening on 127.0.0.1:" + port
				+ " (seed users 13800000001 / 13800000002, password 123456)");
		System.out.println("backend: point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
				+ port);
	}

	/** reloads the seed: every change made by calls is dropped */
	public static void reset() {
		Store.reset();
	}

	/** the last SMS code "sent" to a mobile, or null */
	public static String lastCode(String mobile) {
		synchronized (Store.class) {
			return codes.get(mobile);
		}
	}

	/** the push token the app last sent for a member (/member_login/set_token), or "" */
	public static String token(int memberId) {
		synchronized (Store.class) {
			JSONObject u = get("members", memberId);
			return u == null ? "" : u.optString("token");
		}
	}

	// ---------------------------------------------------------------- requests

	static final class Reply extends RuntimeException {
		final JSONObject body;
		Reply(JSONObject body) {
			super(null, null, false, false);
			this.body = body;
		}
	}

	static Reply fail(int status, String info) {
		try {
			return new Reply(json("status", status, "info", info));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static final class Req {
		String method, host, path;
		final Map<String, List<String>> q = new LinkedHashMap<>();

		String param(String k) {
			List<String> l = q.get(k);
			return l == null || l.isEmpty() ? "" : l.get(0);
		}

		boolean has(String k) {
			return q.containsKey(k);
		}

		int intParam(String k) {
			return toInt(param(k));
		}

		double doubleParam(String k) {
			return toD(param(k));
		}

		int pageNumber() {
			return Math.max(1, intParam("p"));
		}

		/** the member of the `sid`, or status 11 (no sid) / 12 (unknown sid) */
		JSONObject me() {
			JSONObject m = meOrNull();
			if (m != null) {
				return m;
			}
			throw param("sid").isEmpty() ? fail(11, "您还没有登录，请先登录！") : fail(12, "登录信息已经过期，请重新登录！");
		}

		JSONObject meOrNull() {
			Integer id = sessions.get(param("sid"));
			return id == null ? null : get("members", id);
		}

		void add(String k, String v) {
			List<String> l = q.get(k);
			if (l == null) {
				q.put(k, l = new ArrayList<>());
			}
			l.add(v);
		}
	}

	static JSONObject ok(String info, Object data) throws Exception {
		JSONObject j = json("status", 1, "info", info);
		if (data != null) {
			j.put("data", data);
		}

		return j;
	}

	static JSONObject status(int status, String info) throws Exception {
		return json("status", status, "info", info);
	}

	/** list protocol: 10 rows a page, status 3 = nothing at all, 4 = past the last page */
	static JSONObject page(Req r, List<?> rows) throws Exception {
		int p = r.pageNumber(), from = (p - 1) * 10;
		if (rows.isEmpty() && p == 1) {
			return status(3, "暂无相关数据");
		}

		if (from >= rows.size()) {
			return status(4, "没有更多数据了");
		}

		return ok("", array(rows.subList(from, Math.min(rows.size(), from + 10))));
	}

	/** same as page, rows wrapped into data.&lt;key&gt; */
	static JSONObject pageIn(Req r, List<?> rows, String key) throws Exception {
		JSONObject j = page(r, rows);
		if (j.getInt("status") == 1) {
			j.put("data", json(key, j.get("data")));
		}

		return j;
	}

	/** rows with id &lt;= anchor (paging anchor of topic lists; 0 = newest) */
	static List<JSONObject> upTo(List<JSONObject> rows, int anchor) {
		if (anchor <= 0) {
			return rows;
		}

		List<JSONObject> l = new ArrayList<>();
		for (JSONObject j : rows) {
			if (j.optInt("id") <= anchor) {
				l.add(j);
			}
		}

		return l;
	}

	/** `has` must equal the app's own CommonUtils.buildSignature(mobile, timespan) */
	static boolean signed(Req r) {
		return !r.param("has").isEmpty()
				&& r.param("has").equals(CommonUtils.buildSignature(r.param("mobile"), r.param("timespan")));
	}

	/** issues a 6-digit SMS code for a mobile (printed: there is no SMS here) */
	static void sendCode(String mobile) {
		String code = String.valueOf(100000 + new Random().nextInt(900000));
		codes.put(mobile, code);
		System.out.println("backend: SMS code for " + mobile + ": " + code);
	}

	static boolean codeOk(String mobile, String code) {
		return !code.isEmpty() && code.equals(codes.get(mobile));
	}

	// ---------------------------------------------------------------- HTTP

	static void handle(HttpExchange ex) {
		try {
			URI u = ex.getRequestURI();
			String host = u.getHost();
			if (host == null) {
				host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			}
			Req r = new Req();
			r.method = ex.getRequestMethod();
			r.host = host;
			r.path = u.getRawPath() == null ? "/" : u.getRawPath();
			byte[] body = readAll(ex.getRequestBody());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			synchronized (Store.class) {
				if (type.startsWith("multipart/form-data")) {
					multipart(r, body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
				} else if (body.length > 0) {
					form(r, body);
				}
				String query = u.getRawQuery() == null ? "" : u.getRawQuery();
				form(r, query.getBytes(StandardCharsets.ISO_8859_1));
				if (Boolean.getBoolean("backend.log")) {
					System.out.println("backend: " + r.method + " " + host + r.path + " " + r.q);
				}
				if (host.equals("napi.example") || host.equals("127.0.0.1") || host.equals("localhost")) {
					send(ex, "application/json; charset=utf-8",
							api(r).toString().getBytes(StandardCharsets.UTF_8));
				} else if (WEB.contains(host)) {
					send(ex, "text/html; charset=utf-8", Misc.html(r).getBytes(StandardCharsets.UTF_8));
				} else {
					image(ex, r);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				send(ex, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static JSONObject api(Req r) {
		try {
			Api a = ROUTES.get(r.path);
			if (a == null) {
				System.out.println("backend: no endpoint " + r.path);
				return status(0, "接口不存在：" + r.path);
			}
			return a.call(r);
		} catch (Reply e) {
			return e.body;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return status(0, "服务器出错：" + e);
			} catch (Exception x) {
				throw new RuntimeException(x);
			}
		}
	}

	static void send(HttpExchange ex, String type, byte[] b) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}

		return b.toByteArray();
	}

	/** a=b&amp;c=d, %-escaped or raw UTF-8 (raw bytes reach us as ISO-8859-1 chars) */
	static void form(Req r, byte[] raw) {
		for (String pair : new String(raw, StandardCharsets.ISO_8859_1).split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			r.add(unescape(eq < 0 ? pair : pair.substring(0, eq)),
					eq < 0 ? "" : unescape(pair.substring(eq + 1)));
		}
	}

	static String unescape(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				b.write(' ');
			} else if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c < 256) {
				b.write(c);
			} else {
				byte[] u = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				b.write(u, 0, u.length);
			}
		}

		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	/** multipart/form-data: text parts become params, file parts are kept and their URL becomes the value */
	static void multipart(Req r, byte[] body, String boundary) throws Exception {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length + 2, next = indexOf(body, sep, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=")) {
				String fn = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1").toLowerCase(Locale.US);
				String ext = fn.endsWith(".jpg") || fn.endsWith(".jpeg") ? "jpg"
						: fn.endsWith(".gif") ? "gif" : fn.endsWith(".mp4") ? "mp4" : "png";
				String key = "u" + (++seq) + "." + ext;
				files.put(key, data);
				r.add(name, "http://api.campus.example/upload/" + key);
			} else {
				r.add(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	static int indexOf(byte[] h, byte[] n, int from) {
		outer:
		for (int i = Math.max(0, from); i <= h.length - n.length; i++) {
			for (int j = 0; j < n.length; j++) {
				if (h[i + j] != n[j]) {
					continue outer;
				}
			}
			return i;
		}

		return -1;
	}

	// ---------------------------------------------------------------- images

	/**
	 * Uploads come back by their URL; /base/get_image?url= serves the image it names; any other path
	 * gets a generated PNG.
	 */
	static void image(HttpExchange ex, Req r) throws Exception {
		String path = r.path;
		if (path.equals("/base/get_image") && !r.param("url").isEmpty()) {
			String url = r.param("url");
			path = url.replaceFirst("^https?://[^/]+", "");
		}

		if (path.startsWith("/upload/") && files.containsKey(path.substring(8))) {
			String k = path.substring(8);
			send(ex, k.endsWith("jpg") ? "image/jpeg" : k.endsWith("gif") ? "image/gif" : "image/png",
					files.get(k));
			return;
		}

		int w = r.intParam("w") > 0 ? Math.min(r.intParam("w"), 400) : 64,
				h = r.intParam("h") > 0 ? Math.min(r.intParam("h"), 400) : 64;
		send(ex, "image/png", png(w, h, path.hashCode() & 0x7f7f7f | 0x404040));
	}

	static byte[] png(int w, int h, int rgb) throws Exception {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < h; y++) {
				z.write(0);
				for (int x = 0; x < w; x++) {
					z.write(rgb >> 16);
					z.write(rgb >> 8);
					z.write(rgb);
				}
			}
		}

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(png, "IHDR",
				new byte[] { (byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w, (byte) (h >> 24),
				(byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", raw.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		int n = data.length;
		out.write(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
