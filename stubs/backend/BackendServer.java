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
			JSONObject member = get("members", memberId);
			return member == null ? "" : member.optString("token");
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
		String method;
		String host;
		String path;
		final Map<String, List<String>> params = new LinkedHashMap<>();

		String param(String key) {
			List<String> values = params.get(key);
			return values == null || values.isEmpty() ? "" : values.get(0);
		}

		boolean has(String key) {
			return params.containsKey(key);
		}

		int intParam(String key) {
			return toInt(param(key));
		}

		double doubleParam(String key) {
			return toD(param(key));
		}

		int pageNumber() {
			return Math.max(1, intParam("p"));
		}

		/** the member of the `sid`, or status 11 (no sid) / 12 (unknown sid) */
		JSONObject me() {
			JSONObject member = meOrNull();
			if (member != null) {
				return member;
			}
			throw param("sid").isEmpty() ? fail(11, "您还没有登录，请先登录！") : fail(12, "登录信息已经过期，请重新登录！");
		}

		JSONObject meOrNull() {
			Integer id = sessions.get(param("sid"));
			return id == null ? null : get("members", id);
		}

		void add(String key, String value) {
			List<String> values = params.get(key);
			if (values == null) {
				params.put(key, values = new ArrayList<>());
			}
			values.add(value);
		}
	}

	static JSONObject ok(String info, Object data) throws Exception {
		JSONObject reply = json("status", 1, "info", info);
		if (data != null) {
			reply.put("data", data);
		}

		return reply;
	}

	static JSONObject status(int status, String info) throws Exception {
		return json("status", status, "info", info);
	}

	/** list protocol: 10 rows a page, status 3 = nothing at all, 4 = past the last page */
	static JSONObject page(Req r, List<?> rows) throws Exception {
		int pageNumber = r.pageNumber();
		int from = (pageNumber - 1) * 10;
		if (rows.isEmpty() && pageNumber == 1) {
			return status(3, "暂无相关数据");
		}

		if (from >= rows.size()) {
			return status(4, "没有更多数据了");
		}

		return ok("", array(rows.subList(from, Math.min(rows.size(), from + 10))));
	}

	/** same as page, rows wrapped into data.&lt;key&gt; */
	static JSONObject pageIn(Req r, List<?> rows, String key) throws Exception {
		JSONObject reply = page(r, rows);
		if (reply.getInt("status") == 1) {
			reply.put("data", json(key, reply.get("data")));
		}

		return reply;
	}

	/** rows with id &lt;= anchor (paging anchor of topic lists; 0 = newest) */
	static List<JSONObject> upTo(List<JSONObject> rows, int anchor) {
		if (anchor <= 0) {
			return rows;
		}

		List<JSONObject> kept = new ArrayList<>();
		for (JSONObject row : rows) {
			if (row.optInt("id") <= anchor) {
				kept.add(row);
			}
		}

		return kept;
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
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			}
			Req r = new Req();
			r.method = ex.getRequestMethod();
			r.host = host;
			r.path = uri.getRawPath() == null ? "/" : uri.getRawPath();
			byte[] body = readAll(ex.getRequestBody());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			synchronized (Store.class) {
				if (type.startsWith("multipart/form-data")) {
					multipart(r, body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
				} else if (body.length > 0) {
					form(r, body);
				}
				String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
				form(r, query.getBytes(StandardCharsets.ISO_8859_1));
				if (Boolean.getBoolean("backend.log")) {
					System.out.println("backend: " + r.method + " " + host + r.path + " " + r.params);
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
			Api endpoint = ROUTES.get(r.path);
			if (endpoint == null) {
				System.out.println("backend: no endpoint " + r.path);
				return status(0, "接口不存在：" + r.path);
			}
			return endpoint.call(r);
		} catch (Reply e) {
			return e.body;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return status(0, "服务器出错：" + e);
			} catch (Exception inner) {
				throw new RuntimeException(inner);
			}
		}
	}

	static void send(HttpExchange ex, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int count; (count = in.read(buf)) > 0;) {
			out.write(buf, 0, count);
		}

		return out.toByteArray();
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

	static String unescape(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '+') {
				out.write(' ');
			} else if (ch == '%' && i + 2 < text.length() && isHex(text.charAt(i + 1))
					&& isHex(text.charAt(i + 2))) {
				out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (ch < 256) {
				out.write(ch);
			} else {
				byte[] utf8 = String.valueOf(ch).getBytes(StandardCharsets.UTF_8);
				out.write(utf8, 0, utf8.length);
			}
		}

		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	static boolean isHex(char ch) {
		return Character.digit(ch, 16) >= 0;
	}

	/** multipart/form-data: text parts become params, file parts are kept and their URL becomes the value */
	static void multipart(Req r, byte[] body, String boundary) throws Exception {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length + 2;
			int next = indexOf(body, sep, start);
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

	static int indexOf(byte[] haystack, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (haystack[i + j] != needle[j]) {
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
			String key = path.substring(8);
			send(ex, key.endsWith("jpg") ? "image/jpeg" : key.endsWith("gif") ? "image/gif" : "image/png",
					files.get(key));
			return;
		}

		int width = r.intParam("w") > 0 ? Math.min(r.intParam("w"), 400) : 64;
		int height = r.intParam("h") > 0 ? Math.min(r.intParam("h"), 400) : 64;
		send(ex, "image/png", png(width, height, path.hashCode() & 0x7f7f7f | 0x404040));
	}

	static byte[] png(int width, int height, int rgb) throws Exception {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream deflater = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < height; y++) {
				deflater.write(0);
				for (int x = 0; x < width; x++) {
					deflater.write(rgb >> 16);
					deflater.write(rgb >> 8);
					deflater.write(rgb);
				}
			}
		}

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(png, "IHDR",
				new byte[] { (byte) (width >> 24), (byte) (width >> 16), (byte) (width >> 8), (byte) width,
				(byte) (height >> 24), (byte) (height >> 16), (byte) (height >> 8), (byte) height,
				8, 2, 0, 0, 0 });
		chunk(png, "IDAT", raw.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		int length = data.length;
		out.write(new byte[] { (byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8),
				(byte) length });
		byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(typeBytes);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		long checksum = crc.getValue();
		out.write(new byte[] { (byte) (checksum >> 24), (byte) (checksum >> 16), (byte) (checksum >> 8),
				(byte) checksum });
	}
}
