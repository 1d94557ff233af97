/*
 * Processes one page of the member-list reply by status. Status 1 appends members, 11 and 12 offer
 * a login prompt, 3 shows an empty view in place of the list, and 4 marks the end. Any other
 * status shows an error toast. Every branch ends in finishLoad so the fragment can load again.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

import com.cydavio.student.entity.MemberEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MemberListCallback implements JsonCallback {
    final ContactsFriendsFragment owner;
    
    MemberListCallback(ContactsFriendsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void jsonLoaded(JSONObject json) {
        int status = CommonUtils.getIntSafe(json, "status");
        if (status == 1) {
            JSONArray jsonArray = CommonUtils.getJsonArraySafe(json, "data");
            if(null==jsonArray){
                CommonUtils.showToast(owner.activity, "数据加载有误...");
            }else{
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Rows parsed before a JSONException stay in items.
                        JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                        MemberEntity mInfo = new MemberEntity(
                                jsonObj);
                        owner.items.add(mInfo);
                    }
                    // A page of fewer than 10 rows is the last one, so load-more turns off.
                    if (jsonArray.length() < 10) {
                        // 数据不足，关闭加载更多
                        owner.listView.setPullLoadEnable(false);
                    }
                    owner.adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    CommonUtils.logException(e);
                }
            }
        }else if(status == 11 || status == 12){
            owner.activity.showAlert(CommonUtils.getStringSafe(json, "info"),
                    new LoginDialogListener(this));
        }else if(status == 3){
            // The empty view is created once and reused. Its retry handler restores the list and
            // refreshes.
            if(CommonUtils.isEmpty(owner.emptyTip)){
                owner.emptyTip = new NoRecordView(owner.rootView,
                        new RetryClickListener(this));
            }
            owner.emptyTip.setTip(CommonUtils.getStringSafe(json, "info")).show();
            // The list stays hidden until a retry or loadingData shows it again.
            owner.listView.setVisibility(View.GONE);
        }else if(status == 4){//到最后一条数据
            CommonUtils.showToast(owner.activity, CommonUtils.getStringSafe(json, "info"));
            owner.listView.setPullLoadEnable(false);
        }else{
            CommonUtils.showToast(owner.activity, "数据加载有误...");
        }
        owner.finishLoad();
    }
}
