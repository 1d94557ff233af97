/*
 * Requests app key-value pairs through the activity, and AppKeyValueCallback stores the reply's
 * data object in a cache under one fixed key. get reads string values out of the object the cache
 * returns for that key.
 */
package com.cydavio.student.util;

import com.cydavio.student.ui.base.BaseActivity;

import org.a.a.a;
import org.json.JSONObject;

/**
 * 应用程序配置键,值对加载器
 *
 */
public class AppKeyValueLoader {
	
	static String CACHE_KEY = "STR_CACHE_DATA";
	private BaseActivity activity;
	a cache;

	public AppKeyValueLoader(BaseActivity activity) {
		
		this.activity = activity;
		this.cache = a.a(activity);
	}
	
	public String get(String key) {
		
		return this.get(key, "");
	}
	
	public String get(String key, String defaultValue) {
		
		JSONObject cacheObj = this.cache.b(AppKeyValueLoader.CACHE_KEY);
		if(!CommonUtils.isEmpty(cacheObj)) {
			
			// When the cached object exists but lacks this key, the result comes from
			// getStringSafe, not from defaultValue.
			return CommonUtils.getStringSafe(cacheObj, key);
		} else {
			
			return defaultValue;
		}
	}
	
	public void load() {
		
		this.fetch("");
	}
	
	public void fetch(String key) {
		
		String url = "/index/get_app_keyvalue";
		
		if(!CommonUtils.isEmpty((Object) key)) {
			
			// load passes an empty key, so the query string is left off.
			url += "?key=" + key;
		}
		this.activity.getJSON(url, new AppKeyValueCallback(this));
	}
}
