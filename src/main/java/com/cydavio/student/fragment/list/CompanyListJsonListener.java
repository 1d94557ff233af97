/*
 * Handles one company-list reply by its status code. Status 1 appends rows, and 11 or 12 shows the
 * info message in a login alert. Status 3 replaces the list with a NoRecordView tip and retry
 * button, status 4 toasts and stops paging, and anything else toasts a generic error. Every path
 * ends with finishRefresh, so the tracker and spinners are released even after errors.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

import com.cydavio.student.entity.CompanyEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CompanyListJsonListener implements JsonCallback {
	final CompanyListFragment owner;
	
	CompanyListJsonListener(CompanyListFragment CompanyListFragment){
		owner = CompanyListFragment;
	}

	@Override
	public void jsonLoaded(JSONObject json) {
        Integer status = CommonUtils.getIntSafe(json, "status");

        if (status == 1) { // 返回有数据
            JSONArray arr = CommonUtils.getJsonArraySafe(json, "data");
            if (arr == null) {
                CommonUtils.showToast(owner.activity, "数据加载有误...");
            } else {
                try {
                    for (int i = 0; i < arr.length(); i++) {
                        // If parsing fails midway, the rows added before the failure stay in
                        // companyList and the adapter is not notified here.
                        JSONObject item = (JSONObject) arr.get(i);
                        CompanyEntity entity = new CompanyEntity(item);
                        owner.companyList.add(entity);
                    }
                    // This checks the rows on this page: fewer than 10 turn load-more off.
                    if (arr.length() < 10) {// 判断是否是最后一页
                    	// A page of 7 rows, for example, marks the end, while a full page of 10
                    	// keeps load-more on.
                    	owner.listView.setPullLoadEnable(false);
                    }
                    owner.adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    CommonUtils.logException(e);
                }
            }
        } else if (status == 11 || status == 12) { //需要登录
        	owner.activity.showAlert(CommonUtils.getStringSafe(json, "info"),
                    new CompanyLoginDialogListener(this));
        } else if (status == 3) { // 显示文字并且加button
            // The tip view is created once and reused on later status 3 replies; its retry button
            // is wired to ErrorRetryListener.
            if (CommonUtils.isEmpty(owner.errorTip)) {
            	owner.errorTip = new NoRecordView(owner.rootView, new ErrorRetryListener(this));
            }
            owner.errorTip.setTip(CommonUtils.getStringSafe(json, "info")).show();
            owner.listView.setVisibility(View.GONE);
        } else if (status == 4) {
            CommonUtils.showToast(owner.activity, CommonUtils.getStringSafe(json, "info"));
            owner.listView.setPullLoadEnable(false);
        } else {
            CommonUtils.showToast(owner.activity, "数据加载有误...");
        }
        owner.finishRefresh();
	}

}
