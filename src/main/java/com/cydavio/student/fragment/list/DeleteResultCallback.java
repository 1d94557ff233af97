/*
 * Handles the server reply to a friend action started from a long press. It shows the reply's info
 * and sets result code 86 on the activity with the pending list position. Only when status is 1
 * does it remove the row at that position minus one.
 */
package com.cydavio.student.fragment.list;

import android.content.Intent;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

class DeleteResultCallback implements JsonCallback {
    final ItemLongClickListener owner;
    
    DeleteResultCallback(ItemLongClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void jsonLoaded(JSONObject json) {
        CommonUtils.showToast(owner.owner.activity,
                CommonUtils.getStringSafe(json, "info"));
        Intent intent = new Intent();
        intent.putExtra("position", owner.owner.pendingPosition);
        owner.owner.activity.setResult(86, intent);
        if(CommonUtils.getIntSafe(json, "status") == 1){
            owner.owner.items.remove(owner.owner.pendingPosition-1);
            owner.owner.adapter.notifyDataSetChanged();
        }
    }
}
