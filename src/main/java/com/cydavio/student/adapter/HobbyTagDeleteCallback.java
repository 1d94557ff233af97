/*
 * Handles the reply to a hobby tag delete. Both outcomes toast the server's info text. On status 1
 * it also removes the entry at the tag's position from the activity's showColorArray. It then
 * reloads the tag data and sets changeCol to 1.
 */
package com.cydavio.student.adapter;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

class HobbyTagDeleteCallback implements JsonCallback {
    final HobbyTagAdapter adapter;
    private final int position;

    HobbyTagDeleteCallback(HobbyTagAdapter hobbyTagAdapter, int position) {
        this.adapter = hobbyTagAdapter;
        this.position = position;
    }

    @Override
    public void jsonLoaded(JSONObject json) {
        if (CommonUtils.getIntSafe(json, "status").intValue() == 1) {
            CommonUtils.showToast(adapter.activity,
                    CommonUtils.getStringSafe(json, "info"));
            adapter.activity.showColorArray.remove(position);
            adapter.activity.getMyTagData();

            adapter.activity.changeCol = 1;
        } else {
            CommonUtils.showToast(adapter.activity,
                    CommonUtils.getStringSafe(json, "info"));
        }
    }
}
