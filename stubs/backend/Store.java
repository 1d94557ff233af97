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
				JSONArray seedRows = seed.optJSONArray(k);
				if (seedRows == null || seedRows.length() == 0 || seedRows.optJSONObject(0) == null) {
					continue;
				}
				List<JSONObject> rows = table(k);
				for (int i = 0; i < seedRows.length(); i++) {
					JSONObject row = seedRows.getJSONObject(i);
					// relative times keep the seed fresh: "add_days" ago, "signup_days"/"end_days" ahead
					if (row.has("add_days")) {
						row.put("add_time", now - row.getInt("add_days") * 86400 - 3600);
					}
					if (row.has("signup_days")) {
						row.put("signup_end", now + row.getInt("signup_days") * 86400);
					}
					if (row.has("end_days")) {
						row.put("help_end_time", now + row.getInt("end_days") * 86400);
					}
					rows.add(row);
				}
			}
			for (JSONObject help : table("helps")) {
				help.put("order_status", 2);
				help.put("add_time", now - 7200);
			}
			for (JSONObject msg : table("msgs")) {
				msg.put("is_read", 1);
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
		List<JSONObject> rows = tables.get(name);
		if (rows == null) {
			tables.put(name, rows = new ArrayList<>());
		}
		return rows;
	}

	static JSONObject add(String tableName, JSONObject row) throws Exception {
		row.put("id", ++seq);
		table(tableName).add(row);
		return row;
	}

	static JSONObject get(String tableName, int id) {
		for (JSONObject row : table(tableName)) {
			if (row.optInt("id") == id) {
				return row;
			}
		}
		return null;
	}

	static List<JSONObject> where(String tableName, Predicate<JSONObject> filter) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject row : table(tableName)) {
			if (filter.test(row)) {
				rows.add(row);
			}
		}
		return rows;
	}

	static JSONObject first(String tableName, Predicate<JSONObject> filter) {
		for (JSONObject row : table(tableName)) {
			if (filter.test(row)) {
				return row;
			}
		}
		return null;
	}

	static int count(String tableName, Predicate<JSONObject> filter) {
		return where(tableName, filter).size();
	}

	/** newest first by id */
	static List<JSONObject> newest(List<JSONObject> rows) {
		Collections.sort(rows, (left, right) -> right.optInt("id") - left.optInt("id"));
		return rows;
	}

	static JSONObject json(Object... kv) throws Exception {
		JSONObject result = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			result.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return result;
	}

	static JSONArray array(Collection<?> values) {
		return new JSONArray(values);
	}

	static JSONObject copy(JSONObject original) throws Exception {
		return new JSONObject(original.toString());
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

	static int toInt(String text) {
		try {
			return (int) Double.parseDouble(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static double toD(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** "[1, 3]" (ArrayList.toString) or "1,3" → "1,3" */
	static String csv(String text) {
		StringBuilder out = new StringBuilder();
		for (String part : text.replace("[", "").replace("]", "").split(",")) {
			if (part.trim().isEmpty()) {
				continue;
			}
			if (out.length() > 0) {
				out.append(',');
			}
			out.append(part.trim());
		}
		return out.toString();
	}

	static List<String> items(String csv) {
		List<String> values = new ArrayList<>();
		for (String item : csv(csv).split(",")) {
			if (!item.isEmpty()) {
				values.add(item);
			}
		}
		return values;
	}

	/** kilometres between two points, or -1 when one is unknown */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		if ((lat1 == 0 && lon1 == 0) || (lat2 == 0 && lon2 == 0)) {
			return -1;
		}
		double toRad = Math.PI / 180;
		double dLat = (lat2 - lat1) * toRad;
		double dLon = (lon2 - lon1) * toRad;
		double haversine = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1 * toRad) * Math.cos(lat2 * toRad) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(haversine), Math.sqrt(1 - haversine));
	}

	static String kmText(double km) {
		return km < 0 ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km);
	}

	static String img(String name) {
		return "http://api.campus.example/img/" + name + ".png";
	}
}
