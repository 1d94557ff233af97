/*
 * Turns the JSON reply for one page of part-time jobs into rows of a CompanyInfoFragment. On
 * status 1 each element of "data" becomes a ParttimeEntity appended to the owner's parttimeList,
 * and then the adapter redraws. Any other status shows the reply's "info" text. Both branches then
 * reach owner.refreshParttimes().
 */
package com.cydavio.student.fragment.list;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.entity.ParttimeEntity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.widget.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ParttimeListHandler implements JsonCallback {

    final CompanyInfoFragment owner;

    ParttimeListHandler(CompanyInfoFragment owner){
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
                // One try covers the whole page. If an element fails to read, rows already added
                // stay in parttimeList, but the load-more check and the redraw below are skipped.
                try {
                    JSONObject obj;
                    ParttimeEntity job;
                    for(int i= 0; i< data.length(); i++){
                        obj = (JSONObject) data.get(i);
                        job = new ParttimeEntity(obj);
                        owner.parttimeList.add(job);
                    }
                    // Counts the entries of this page. Loading is turned off when a page holds
                    // fewer than 10, for example a page of 7.
                    if(data.length() < 10)
                        ((XListView)owner.tabViews[1]).setPullLoadEnable(false);
                    CommonUtils.logInfo(owner.activity,"items=" + owner.parttimeList);
                    owner.parttimeAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    CommonUtils.logException(e);
                }
            }
        }else{
            CommonUtils.showToast(owner.activity, CommonUtils.getStringSafe(jsonObject, "info"));
            // Status 4 stops further page requests on the list held in slot 1 of owner.tabViews.
            // Other statuses only show the toast.
            if(status == 4){
                ((XListView)owner.tabViews[1]).setPullLoadEnable(false);
            }
        }
        owner.refreshParttimes();

    }
}
