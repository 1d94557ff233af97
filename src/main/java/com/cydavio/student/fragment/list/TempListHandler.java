/*
 * Turns the JSON reply for one page of evaluations into rows of a CompanyInfoFragment, filling
 * evaluateList and driving the list in tabViews[2]. Status 1 wraps each "data" element in a
 * TempEntity and redraws through evaluateAdapter. Other statuses toast the reply's "info" text.
 * Both branches end in owner.refreshEvaluates().
 */
package com.cydavio.student.fragment.list;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.widget.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TempListHandler implements JsonCallback {

    final CompanyInfoFragment owner;

    TempListHandler(CompanyInfoFragment owner){
        super();
        this.owner = owner;
    }

    @Override
    public void jsonLoaded(JSONObject jsonObject) {
        JSONArray data;
        Integer status = CommonUtils.getIntSafe(jsonObject, "status");
        if(status == 1){
            data = CommonUtils.getJsonArraySafe(jsonObject , "data");
            if(data == null){
                CommonUtils.showToast(owner.activity, "数据加载有误...");
            }else{
                try {
                    JSONObject obj;
                    TempEntity job;
                    for(int i= 0; i< data.length(); i++){
                        // A JSONException from get stops the loop. Rows already added stay in
                        // evaluateList, but the length check and the redraw are skipped.
                        obj = (JSONObject) data.get(i);
                        job = new TempEntity(obj);
                        owner.evaluateList.add(job);
                    }
                    // A page of fewer than 10 rows is the last one, so load-more turns off.
                    if(data.length() < 10)
                        ((XListView)owner.tabViews[2]).setPullLoadEnable(false);
                    CommonUtils.logInfo(owner.activity,"items=" + owner.evaluateList);
                    owner.evaluateAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    CommonUtils.logException(e);
                }
            }
        }else{
            CommonUtils.showToast(owner.activity, CommonUtils.getStringSafe(jsonObject, "info"));
            // Status 4 also turns off load-more on the tabViews[2] list. Other non-1 statuses only
            // toast.
            if(status == 4){
                ((XListView)owner.tabViews[2]).setPullLoadEnable(false);
            }
        }
        owner.refreshEvaluates();
    }
}
