// Stand-in for the app's server storage: the in-memory state of the backend replacement, loaded from
// seed.json.
package backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

/** Tables of JSON rows (seed arrays plus what the app's calls create), sessions, SMS codes and uploads. */
final class Store {
	static JSONObject cfg = new JSONObject();
	static final Map<String, List<JSONObject>> tables = new HashMap<>();
	static final Map<String, Integer> sessions = new HashMap<>();
	static final Map<String, String> codes = new HashMap<>();
	static final Map<String, byte[]> files = new HashMap<>();
	static int seq;
	static final Map<String, String> regionNames = new HashMap<>();

	static synchronized void reset() {
		try {
			String path = System.getProperty("backend.seed", "stubs/backend/seed.json");
			JSONObject seed = readJson(path);
			tables.clear();
			sessions.clear();
			codes.clear();
			files.clear();
			seq = 1000;
			int now = now();
			for (Iterator<String> it = seed.keys(); it.hasNext();) {
				String k = it.next();
				JSONArray a = seed.optJSONArray(k);
				if (a == null || a.length() == 0 || a.optJSONObject(0) == null) {
					continue;
				}
				List<JSONObject> rows = table(k);
				for (int i = 0; i < a.length(); i++) {
					JSONObject r = a.getJSONObject(i);
					// relative times keep the seed fresh: "add_days" ago, "signup_days"/"end_days" ahead
					if (r.has("add_days")) {
						r.put("add_time", now - r.getInt("add_days") * 86400 - 3600);
					}
					if (r.has("signup_days")) {
						r.put("signup_end", now + r.getInt("signup_days") * 86400);
					}
					if (r.has("end_days")) {
						r.put("help_end_time", now + r.getInt("end_days") * 86400);
					}
					rows.add(r);
				}
			}
			for (JSONObject h : table("helps")) {
				h.put("order_status", 2);
				h.put("add_time", now - 7200);
			}
			for (JSONObject m : table("msgs")) {
				m.put("is_read", 1);
			}
			cfg = seed;
		} catch (Exception e) {
			throw new RuntimeException("backend: cannot load seed: " + e, e);
		}
	}

	/** the name of a region code of the app's hometown picker (its res/raw/regions.json), or "" */
	static synchronized String regionName(String code) {
		if (regionNames.isEmpty()) {
			try {
				JSONObject all = readJson("src/main/res/raw/regions.json");
				for (Iterator<String> it = all.keys(); it.hasNext();) {
					JSONArray children = all.optJSONArray(it.next());
					for (int i = 0; children != null && i < children.length(); i++) {
						regionNames.put(children.getJSONArray(i).optString(0),
								children.getJSONArray(i).optString(1));
					}
				}
			} catch (Exception e) {
				throw new RuntimeException("backend: cannot load the regions: " + e, e);
			}
		}
		String name = regionNames.get(code);
		return name == null ? "" : name;
	}

	static JSONObject readJson(String path) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
	}

	static List<JSONObject> table(String name) {
		List<JSONObject> l = tables.get(name);
		if (l == null) {
			tables.put(name, l = new ArrayList<>());
		}
		return l;
	}

	static JSONObject add(String tableName, JSONObject row) throws Exception {
		row.put("id", ++seq);
		table(tableName).add(row);
		return row;
	}

	static JSONObject get(String tableName, int id) {
		for (JSONObject r : table(tableName)) {
			if (r.optInt("id") == id) {
				return r;
			}
		}
		return null;
	}

	static List<JSONObject> where(String tableName, Predicate<JSONObject> p) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject r : table(tableName)) {
			if (p.test(r)) {
				l.add(r);
			}
		}
		return l;
	}

	static JSONObject first(String tableName, Predicate<JSONObject> p) {
		for (JSONObject r : table(tableName)) {
			if (p.test(r)) {
				return r;
			}
		}
		return null;
	}

	static int count(String tableName, Predicate<JSONObject> p) {
		return where(tableName, p).size();
	}

	/** newest first by id */
	static List<JSONObject> newest(List<JSONObject> l) {
		Collections.sort(l, (a, b) -> b.optInt("id") - a.optInt("id"));
		return l;
	}

	static JSONObject json(Object... kv) throws Exception {
		JSONObject j = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			j.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return j;
	}

	static JSONArray array(Collection<?> c) {
		return new JSONArray(c);
	}

	static JSONObject copy(JSONObject j) throws Exception {
		return new JSONObject(j.toString());
	}

	static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	static String fmt(long unix, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(unix * 1000));
	}

	static String time(long unix) {
		return fmt(unix, "yyyy-MM-dd HH:mm");
	}

	static int toInt(String s) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static double toD(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** "[1, 3]" (ArrayList.toString) or "1,3" → "1,3" */
	static String csv(String s) {
		StringBuilder b = new StringBuilder();
		for (String p : s.replace("[", "").replace("]", "").split(",")) {
			if (p.trim().isEmpty()) {
				continue;
			}
			if (b.length() > 0) {
				b.append(',');
			}
			b.append(p.trim());
		}
		return b.toString();
	}

	static List<String> items(String csv) {
		List<String> l = new ArrayList<>();
		for (String p : csv(csv).split(",")) {
			if (!p.isEmpty()) {
				l.add(p);
			}
		}
		return l;
	}

	/** kilometres between two points, or -1 when one is unknown */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		if ((lat1 == 0 && lon1 == 0) || (lat2 == 0 && lon2 == 0)) {
			return -1;
		}
		double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLon = (lon2 - lon1) * r;
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	static String kmText(double km) {
		return km < 0 ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km);
	}

	static String img(String name) {
		return "http://api.campus.example/img/" + name + ".png";
	}
}
