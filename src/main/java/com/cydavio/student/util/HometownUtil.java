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
 * 省、市、区三级联动选择，数据在本地（res/raw/regions.json，行政区划代码：省 2 位、市 4 位、区县 6 位）。
 * 每级一个列表适配器，项为 HashMap {"val": 代码文字, "name": 名称}。withAll 为 true 时（按地区筛选）
 * 每级第一项为“不限”，代码 0。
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
	 * 列出省份，不选中任何地区（withAll 时选中“不限”）。
	 */
	public void load() {
		selectLocation(0, 0, 0);
	}

	/**
	 * 列出省份并选中 provinceCode、cityCode、areaCode（0 或找不到的代码不选中）。
	 */
	public void selectLocation(int provinceCode, int cityCode, int areaCode) {
		fill(provinces, 0);
		provinceAdapter.notifyDataSetChanged();
		selectProvince(provinceCode, cityCode, areaCode);
	}

	/**
	 * 选中省份，列出它的城市并选中 cityCode 和 areaCode。
	 */
	public void selectProvince(int provinceCode, int cityCode, int areaCode) {
		provinceAdapter.select(provinceCode);
		fill(cities, provinceCode);
		cityAdapter.notifyDataSetChanged();
		selectCity(cityCode, areaCode);
	}

	/**
	 * 选中城市，列出它的区县并选中 areaCode。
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
	 * 把 parentCode 的下一级放进 list（0 为全部省份）；不限的上级（代码 0 且不是省级）没有下级。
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
	 * 地区列表适配器，记着选中的一项。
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
		 * 选中的项，没有选中时为 null。
		 */
		public HashMap getSelectedMap() {
			return getSelectedPosition() < 0 ? null : getSelectedItem();
		}
	}
}
