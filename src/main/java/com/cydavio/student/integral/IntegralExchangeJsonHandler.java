package com.cydavio.student.integral;

import android.view.View;

import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.net.JsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses "/integral/record" replies. The entries sit under data.data_list and are appended as
 * TempEntity.
 */
class IntegralExchangeJsonHandler implements JsonCallback {

    final IntegralExchangeFragment fragment;

    IntegralExchangeJsonHandler(IntegralExchangeFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public void jsonLoaded(JSONObject jsonObject) {
        JSONArray data;

        Integer status = CommonUtils.getIntSafe(jsonObject, "status");
        if(status == 1){
            JSONObject obj = CommonUtils.getJsonObjectSafe(jsonObject , "data");
            data = CommonUtils.getJsonArraySafe(obj, "data_list");
            if(data == null){
                CommonUtils.showToast(fragment.activity, "数据加载有误...");
            }else{
                try {
                    for(int i= 0; i< data.length(); i++){
                        obj = (JSONObject) data.get(i);
                        TempEntity job = new TempEntity(obj);
                        fragment.items.add(job);
                    }
                    // Checks this page alone. Any page of fewer than 10 entries disables loading.
                    if(data.length() < 10){
                        fragment.listView.setPullLoadEnable(false);
                    }
                    fragment.adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    CommonUtils.logException(e);
                }
            }
        }
        else if(status == 3){
            // The retry overlay is built once on the activity content view and then reused. Its
            // listener reaches the fragment through this handler.
            if (CommonUtils.isEmpty(fragment.tipHelper)) {
                fragment.tipHelper = new NoRecordView(fragment.activity.findViewById(android.R.id.content), new IntegralExchangeRetryListener(this));
            }
            fragment.tipHelper.setTip(CommonUtils.getStringSafe(jsonObject, "info")).show();
            // Status 3 hides the list and shows the server's info text in the overlay.
            fragment.listView.setVisibility(View.GONE);
        }
        else if(status == 4){
            CommonUtils.showToast(fragment.activity, CommonUtils.getStringSafe(jsonObject, "info"));
            // Status 4 shows the info text and stops load-more.
            fragment.listView.setPullLoadEnable(false);
        }
        else{
            CommonUtils.showToast(fragment.activity, "数据加载有误...");
        }

        // Runs on every branch, including parse failures, so the refresh and load spinners stop
        // each time.
        fragment.onDataLoaded();
    }
}
