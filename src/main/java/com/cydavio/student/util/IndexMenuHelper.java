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
 * The home page's feature menu: all entries from /index/get_index_menu, by is_display those shown
 * on the home page (IS_DISPLAY_TRUE) or under 更多 (IS_DISPLAY_FALSE). The menu is cached in ACache,
 * its version index_menu_time kept in sprefs_menu_time; fetched again when the home list brings a
 * newer version (sprefs_menu_time_new).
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
		// Big icon cells on the home page, small ones under 更多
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
	 * Shows the cache when there is one and the version is unchanged, otherwise fetches.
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
	 * Fetches the menu; on failure shows the cache.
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
