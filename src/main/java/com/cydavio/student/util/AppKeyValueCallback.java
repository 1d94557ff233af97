/*
 * Hands the "data" object of a key-value reply to the loader's cache under
 * AppKeyValueLoader.CACHE_KEY with the number 31536000. An empty or missing object is handed over
 * as an empty string.
 */
package com.cydavio.student.util;

import com.cydavio.student.net.JsonCallback;

import org.json.JSONObject;

class AppKeyValueCallback implements JsonCallback {
    final AppKeyValueLoader loader;

    AppKeyValueCallback(AppKeyValueLoader appKeyValueLoader) {
        this.loader = appKeyValueLoader;
    }

    @Override
    public void jsonLoaded(JSONObject jsonObject) {
        JSONObject data = CommonUtils.getJsonObjectSafe(jsonObject, "data");
        if (!CommonUtils.isEmpty(data)) {
            this.loader.cache.a(AppKeyValueLoader.CACHE_KEY, data, 31536000);
        } else {
            this.loader.cache.a(AppKeyValueLoader.CACHE_KEY, "", 31536000);
        }
    }
}
