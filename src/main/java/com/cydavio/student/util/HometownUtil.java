package com.cydavio.student.util;

import android.content.Context;

import com.cydavio.student.R;
import com.cydavio.student.adapter.SimpleSelectAdapter;
import com.cydavio.student.ui.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Province, city and district choice, each level following the one above, from local data
 * (res/raw/regions.json; division codes: province 2 digits, city 4, district 6). A list adapter per
 * level, items HashMap {"val": code text, "name": name}. With withAll (filtering by region) each
 * level starts with 不限, code 0.
 */
public class HometownUtil {

	private static JSONObject regions;

	private final Context context;
	private final boolean withAll;
	private final ArrayList provinces = new ArrayList();
	private final ArrayList cities = new ArrayList();
	private final ArrayList areas = new ArrayList();
	private final RegionAdapter provinceAdapter;
	private final RegionAdapter cityAdapter;
	private final RegionAdapter areaAdapter;

	public HometownUtil(BaseActivity activity, boolean withAll) {
		this.context = activity;
		this.withAll = withAll;
		provinceAdapter = new RegionAdapter(activity, provinces);
		cityAdapter = new RegionAdapter(activity, cities);
		areaAdapter = new RegionAdapter(activity, areas);
	}

	public RegionAdapter getProvinceAdapter() {
		return provinceAdapter;
	}

	public RegionAdapter getCityAdapter() {
		return cityAdapter;
	}

	public RegionAdapter getAreaAdapter() {
		return areaAdapter;
	}

	/**
	 * Lists the provinces, none chosen (不限 with withAll).
	 */
	public void load() {
		selectLocation(0, 0, 0);
	}

	/**
	 * Lists the provinces and chooses provinceCode, cityCode, areaCode (0 or an unknown code chooses
	 * nothing).
	 */
	public void selectLocation(int provinceCode, int cityCode, int areaCode) {
		fill(provinces, 0);
		provinceAdapter.notifyDataSetChanged();
		selectProvince(provinceCode, cityCode, areaCode);
	}

	/**
	 * Chooses the province, lists its cities and chooses cityCode and areaCode.
	 */
	public void selectProvince(int provinceCode, int cityCode, int areaCode) {
		provinceAdapter.select(provinceCode);
		fill(cities, provinceCode);
		cityAdapter.notifyDataSetChanged();
		selectCity(cityCode, areaCode);
	}

	/**
	 * Chooses the city, lists its districts and chooses areaCode.
	 */
	public void selectCity(int cityCode, int areaCode) {
		cityAdapter.select(cityCode);
		fill(areas, cityCode);
		areaAdapter.notifyDataSetChanged();
		selectArea(areaCode);
	}

	public void selectArea(int areaCode) {
		areaAdapter.select(areaCode);
	}

	/**
	 * Puts the level below parentCode into list (0 for all provinces); a 不限 parent (code 0 below
	 * province level) has none.
	 */
	private void fill(ArrayList list, int parentCode) {
		list.clear();
		if (withAll) {
			list.add(item("0", "不限"));
		}
		if (parentCode == 0 && list != provinces) {
			return;
		}
		JSONArray children = regions(context).optJSONArray("" + parentCode);
		if (children == null) {
			return;
		}
		for (int i = 0; i < children.length(); i++) {
			JSONArray child = children.optJSONArray(i);
			list.add(item(child.optString(0), child.optString(1)));
		}
	}

	private static HashMap item(String val, String name) {
		HashMap map = new HashMap();
		map.put("val", val);
		map.put("name", name);
		return map;
	}

	private static synchronized JSONObject regions(Context context) {
		if (regions == null) {
			InputStream in = context.getResources().openRawResource(R.raw.regions);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				regions = new JSONObject(out.toString("UTF-8"));
			} catch (IOException e) {
				CommonUtils.logException(e);
				return new JSONObject();
			} catch (JSONException e) {
				CommonUtils.logException(e);
				return new JSONObject();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					CommonUtils.logException(e);
				}
			}
		}
		return regions;
	}

	/**
	 * Region list adapter; remembers the chosen item.
	 */
	public static class RegionAdapter extends SimpleSelectAdapter {

		RegionAdapter(Context context, ArrayList items) {
			super(context, items);
		}

		void select(int code) {
			setSelectedPosition(findPositionByValue(code));
			notifyDataSetChanged();
		}

		/**
		 * The chosen item, null when none.
		 */
		public HashMap getSelectedMap() {
			return getSelectedPosition() < 0 ? null : getSelectedItem();
		}
	}
}
