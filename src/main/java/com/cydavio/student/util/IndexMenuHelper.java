package com.cydavio.student.util;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.adapter.IndexMenuAdapter;
import com.cydavio.student.entity.IndexMenuEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 首页功能菜单：从 /index/get_index_menu 取全部菜单，按 is_display 取首页显示的（IS_DISPLAY_TRUE）
 * 或“更多”里的（IS_DISPLAY_FALSE）。菜单缓存在 ACache，版本号 index_menu_time 记在 sprefs_menu_time，
 * 首页列表带来更新的版本（sprefs_menu_time_new）时重新获取。
 */
public class IndexMenuHelper {

	private static final String MENU_CACHE = "index_menu_cache";

	private final BaseActivity activity;
	private final int display;
	private final ArrayList items = new ArrayList();
	private final IndexMenuAdapter adapter;
	private final org.a.a.a cache;

	public IndexMenuHelper(BaseActivity activity, int display) {
		this.activity = activity;
		this.display = display;
		this.cache = org.a.a.a.a(activity);
		// 首页用大图标格子，“更多”里用小图标格子
		adapter = new IndexMenuAdapter(activity, items,
				display == IndexMenuEntity.IS_DISPLAY_TRUE ? IndexMenuEntity.IS_OPEN_TRUE : IndexMenuEntity.IS_OPEN_FALSE);
	}

	public IndexMenuAdapter getAdapter() {
		return adapter;
	}

	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((IndexMenuEntity) items.get(position)).doClick(activity);
			}
		};
	}

	/**
	 * 有缓存且版本没变时直接显示缓存，否则从服务器获取。
	 */
	public void init() {
		JSONArray cached = cache.c(MENU_CACHE);
		int version = activity.sprefs.getInt(activity.sprefs_menu_time, 0);
		int newest = activity.sprefs.getInt(activity.sprefs_menu_time_new, 0);
		if (!CommonUtils.isEmpty(cached) && version >= newest) {
			showMenu(cached);
		} else {
			loadMenu();
		}
	}

	/**
	 * 从服务器获取菜单；失败时显示缓存。
	 */
	public void loadMenu() {
		activity.getJSON("/index/get_index_menu", new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject json) {
				JSONArray data = CommonUtils.getJsonArraySafe(json, "data");
				if (CommonUtils.getIntSafe(json, "status") == 1 && data != null) {
					cache.a(MENU_CACHE, data);
					int version = Math.max(CommonUtils.getIntSafe(json, "index_menu_time"),
							activity.sprefs.getInt(activity.sprefs_menu_time_new, 0));
					SharedPreferences.Editor editor = activity.sprefs.edit();
					editor.putInt(activity.sprefs_menu_time, version);
					editor.commit();
					showMenu(data);
				} else {
					JSONArray cached = cache.c(MENU_CACHE);
					if (cached != null) {
						showMenu(cached);
					}
				}
			}
		}, false);
	}

	private void showMenu(JSONArray menus) {
		items.clear();
		for (int i = 0; i < menus.length(); i++) {
			try {
				IndexMenuEntity entity = new IndexMenuEntity(menus.getJSONObject(i));
				if (entity.getIs_display() == display) {
					items.add(entity);
				}
			} catch (JSONException e) {
				CommonUtils.logException(e);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
