package com.cydavio.student.adapter;

import com.cydavio.student.entity.EditInfoEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the option-list response started by EditInfoLinkHandler's multi-select path: it reads
 * the array under data.<key>, turns each element into a map of "name" and "val", stores the list
 * in the owner's optionsCache under key, then reopens the picker through showMultiSelect. Elements
 * that fail to read as JSON objects are logged and skipped, so the cached list can be shorter than
 * the array. The list is cached even when empty, so later clicks for the same key skip the
 * request.
 */
class VarioustypeLoadCallback implements JsonCallback {
    final EditInfoLinkHandler owner;
    private final String key;
    private final int requestCode;
    private final EditInfoEntity entity;

    VarioustypeLoadCallback(EditInfoLinkHandler owner, String key, int requestCode, EditInfoEntity entity) {
        this.owner = owner;
        this.key = key;
        this.requestCode = requestCode;
        this.entity = entity;
            }

    @Override
    public void jsonLoaded(JSONObject json) {
        JSONArray dataArray = CommonUtils.getJsonArraySafe(CommonUtils.getJsonObjectSafe(json, "data"), key);

        ArrayList options = new ArrayList();
        for (int i = 0; i < dataArray.length(); i++) {
            try {
                JSONObject option = (JSONObject) dataArray.get(i);
                HashMap optionMap = new HashMap();
                optionMap.put("name", CommonUtils.getStringSafe(option, "name"));
                optionMap.put("val", CommonUtils.getStringSafe(option, "val"));
                options.add(optionMap);
            } catch (JSONException e) {
                CommonUtils.logException(e);
            }
        }
        owner.optionsCache.put(key, options);
        owner.showMultiSelect(requestCode, key, entity);
    }
}
