/*
 * Handles one page of training-list JSON by its "status" field, then always calls finishLoad.
 * Status 1 turns each "data" object into a TempEntity appended to items. Status 3 swaps the list
 * for a NoRecordView with a retry button. Status 4 shows the "info" text and disables further
 * paging, and any other status shows a generic toast.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TrainListJsonCallback implements JsonCallback {
    /**
     * Fragment component
     */
    final TrainListFragment fragment;

    /**
     * Constructor
     *
     * @param fragment view component
     */
    TrainListJsonCallback(TrainListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void jsonLoaded(JSONObject json) {
        int status = CommonUtils.getIntSafe(json, "status");
        if (status == 1) {
            JSONArray jsonArray = CommonUtils.getJsonArraySafe(json, "data");
            // If getJsonArraySafe yields null, no rows are added and only the toast appears.
            if (jsonArray == null) {
                CommonUtils.showToast(this.fragment.activity, "数据加载有误...");
            } else {
                try {
                    TempEntity entity;
                    // Rows are appended after any from earlier pages; for example, 4 rows on page
                    // 3 add 4 entries and, below, stop load-more.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        entity = new TempEntity(jsonObject);
                        this.fragment.items.add(entity);
                    }
                    // This counts only the rows in this page; a page of fewer than 10 rows
                    // turns off load-more.
                    if (jsonArray.length() < 10) {
                        this.fragment.listView.setPullLoadEnable(false);
                    }
                    this.fragment.adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    CommonUtils.logException(e);
                }
            }
        } else if (status == 3) {
            // The retry listener holds this callback so it can reach the fragment's list and this
            // status view.
            this.fragment.statusView = new NoRecordView(this.fragment.rootView, new TrainListRetryClickListener(this));
            this.fragment.statusView.setTip(CommonUtils.getStringSafe(json, "info")).show();
            this.fragment.listView.setVisibility(View.GONE);
        } else if (status == 4) {
            CommonUtils.showToast(this.fragment.activity, CommonUtils.getStringSafe(json, "info"));
            this.fragment.listView.setPullLoadEnable(false);
        } else {
            CommonUtils.showToast(this.fragment.activity, "数据加载有误...");
        }
        this.fragment.finishLoad();
    }
}
