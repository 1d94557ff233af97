// Part of the stand-in for the Baidu search SDK (no such class in the SDK): the places and bus lines
// the searches answer from, read from the JSON file named by the system property "baidu.data"
// (default "stubs/baidu-data.json", relative to the working directory), and the plain matching the
// searches use. The file holds {"places": [{uid, name, address, city, lat, lng, tag}],
// "buslines": [{uid, name, city, stations: [{name, lat, lng}]}]}. Each bus line is also a place of
// type BUS_LINE (tag "公交线路"), and each station name of a city a place of type BUS_STATION
// (tag "公交车站") whose address lists the lines stopping there, separated by ';'.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SearchData {

	public static final String PROPERTY = "baidu.data";
	public static final String DEFAULT_PATH = "stubs/baidu-data.json";
	private static final String TAG = "BaiduSearchStandIn";

	private static SearchData cached;
	private static String cachedKey;

	/** A bus line with its stations in travel order. */
	public static final class Line {
		public final String uid;
		public final String name;
		public final String city;
		public final List<String> stationNames = new ArrayList<String>();
		public final List<LatLng> stationLocations = new ArrayList<LatLng>();

		Line(String uid, String name, String city) {
			this.uid = uid;
			this.name = name;
			this.city = city;
		}
	}

	private final List<PoiInfo> pois = new ArrayList<PoiInfo>();
	private final List<String> tags = new ArrayList<String>();
	private final List<Line> lines = new ArrayList<Line>();

	/** The data of the file the setting names now; read again when the setting or file changes. */
	public static synchronized SearchData get() {
		String path = System.getProperty(PROPERTY, DEFAULT_PATH);
		File file = new File(path);
		String key = file.getAbsolutePath() + "@" + file.lastModified();
		if (cached == null || !key.equals(cachedKey)) {
			cached = new SearchData();
			cachedKey = key;
			try {
				cached.load(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
			} catch (IOException | JSONException e) {
				Log.w(TAG, "no search data read from " + file.getAbsolutePath() + ": " + e);
			}
		}
		return cached;
	}

	/** Runs a result delivery on the main thread. */
	public static void post(Runnable delivery) {
		new Handler(Looper.getMainLooper()).post(delivery);
	}

	private void load(JSONObject json) throws JSONException {
		JSONArray places = json.optJSONArray("places");
		for (int i = 0; places != null && i < places.length(); i++) {
			JSONObject p = places.getJSONObject(i);
			PoiInfo info = new PoiInfo();
			info.uid = p.optString("uid", "place-" + i);
			info.name = p.getString("name");
			info.address = p.optString("address", "");
			info.city = p.optString("city", "");
			info.location = new LatLng(p.getDouble("lat"), p.getDouble("lng"));
			info.type = PoiInfo.POITYPE.POINT;
			add(info, p.optString("tag", ""));
		}
		Map<String, PoiInfo> stations = new LinkedHashMap<String, PoiInfo>();
		JSONArray buslines = json.optJSONArray("buslines");
		for (int i = 0; buslines != null && i < buslines.length(); i++) {
			JSONObject l = buslines.getJSONObject(i);
			Line line = new Line(l.optString("uid", "line-" + i), l.getString("name"), l.optString("city", ""));
			JSONArray st = l.getJSONArray("stations");
			for (int j = 0; j < st.length(); j++) {
				JSONObject s = st.getJSONObject(j);
				String name = s.getString("name");
				LatLng at = new LatLng(s.getDouble("lat"), s.getDouble("lng"));
				line.stationNames.add(name);
				line.stationLocations.add(at);
				String key = line.city + "\n" + name;
				PoiInfo station = stations.get(key);
				if (station == null) {
					station = new PoiInfo();
					station.uid = "station-" + (stations.size() + 1);
					station.name = name;
					station.address = line.name;
					station.city = line.city;
					station.location = at;
					station.type = PoiInfo.POITYPE.BUS_STATION;
					stations.put(key, station);
				} else if (!(";" + station.address + ";").contains(";" + line.name + ";")) {
					station.address = station.address + ";" + line.name;
				}
			}
			lines.add(line);
			PoiInfo info = new PoiInfo();
			info.uid = line.uid;
			info.name = line.name;
			info.address = line.stationNames.isEmpty() ? ""
					: line.stationNames.get(0) + "-" + line.stationNames.get(line.stationNames.size() - 1);
			info.city = line.city;
			info.type = PoiInfo.POITYPE.BUS_LINE;
			add(info, "公交线路");
		}
		for (PoiInfo station : stations.values())
			add(station, "公交车站");
	}

	private void add(PoiInfo info, String tag) {
		pois.add(info);
		tags.add(tag);
	}

	/** Places of the city whose name, address or tag contains the keyword; exact names first. */
	public List<PoiInfo> inCity(String city, final String keyword) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (int i = 0; i < pois.size(); i++) {
			PoiInfo p = pois.get(i);
			if (sameCity(city, p.city) && matches(i, keyword))
				found.add(p.copy());
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return rank(a, keyword) - rank(b, keyword);
			}
		});
		return found;
	}

	/** Places within radius metres of centre matching the keyword, nearest first. */
	public List<PoiInfo> nearby(final LatLng centre, String keyword, int radius) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (int i = 0; centre != null && i < pois.size(); i++) {
			PoiInfo p = pois.get(i);
			if (p.location != null && matches(i, keyword) && DistanceUtil.getDistance(centre, p.location) <= radius)
				found.add(p.copy());
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(DistanceUtil.getDistance(centre, a.location),
						DistanceUtil.getDistance(centre, b.location));
			}
		});
		return found;
	}

	public PoiInfo byUid(String uid) {
		for (PoiInfo p : pois)
			if (p.uid.equals(uid))
				return p.copy();
		return null;
	}

	/** The first place of the city whose name or address contains the given address or is contained in it. */
	public PoiInfo geocode(String city, String address) {
		if (address == null || address.trim().isEmpty())
			return null;
		String a = address.trim();
		for (PoiInfo p : pois) {
			if (p.location == null || p.type == PoiInfo.POITYPE.BUS_STATION || !sameCity(city, p.city))
				continue;
			if (p.name.contains(a) || a.contains(p.name)
					|| (!p.address.isEmpty() && (p.address.contains(a) || a.contains(p.address))))
				return p.copy();
		}
		return null;
	}

	/** The nearest ordinary place (not a bus station) within maxDistance metres. */
	public PoiInfo nearestPlace(LatLng at, double maxDistance) {
		PoiInfo best = null;
		double bestDistance = maxDistance;
		for (PoiInfo p : pois) {
			if (at == null || p.type != PoiInfo.POITYPE.POINT)
				continue;
			double d = DistanceUtil.getDistance(at, p.location);
			if (d <= bestDistance) {
				best = p;
				bestDistance = d;
			}
		}
		return best == null ? null : best.copy();
	}

	public Line lineByUid(String city, String uid) {
		for (Line line : lines)
			if (line.uid.equals(uid) && sameCity(city, line.city))
				return line;
		return null;
	}

	public List<Line> lines(String city) {
		List<Line> found = new ArrayList<Line>();
		for (Line line : lines)
			if (sameCity(city, line.city))
				found.add(line);
		return found;
	}

	private boolean matches(int i, String keyword) {
		if (keyword == null || keyword.trim().isEmpty())
			return false;
		String k = keyword.trim();
		PoiInfo p = pois.get(i);
		return p.name.contains(k) || p.address.contains(k) || tags.get(i).contains(k);
	}

	private static int rank(PoiInfo p, String keyword) {
		String k = keyword.trim();
		if (p.name.equals(k))
			return 0;
		if (p.name.startsWith(k))
			return 1;
		if (p.name.contains(k))
			return 2;
		return 3;
	}

	/** An empty city matches every city; "合肥" and "合肥市" are the same city. */
	static boolean sameCity(String wanted, String city) {
		if (wanted == null || wanted.trim().isEmpty() || city == null || city.isEmpty())
			return true;
		String a = wanted.trim(), b = city;
		if (a.endsWith("市"))
			a = a.substring(0, a.length() - 1);
		if (b.endsWith("市"))
			b = b.substring(0, b.length() - 1);
		return a.contains(b) || b.contains(a);
	}
}
