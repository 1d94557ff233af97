/*
 * Turns one page of recommended jobs into ParttimeEntity objects and branches on the status field.
 * Status 1 appends each object in data to the fragment's list, which its adapter shares. Status 3
 * replaces the list with a no-record tip carrying the server's info text. Status 4 shows that text
 * and stops load-more, and any other status shows a generic error toast. finishLoading runs after
 * every branch.
 */
package com.cydavio.student.master.tabs;

import android.view.View;

import com.cydavio.student.entity.ParttimeEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载达人推荐列表的回调函数
 */
class MasterRecommendJsonCallback implements JsonCallback {
	final MasterRecommendFragment owner;

	MasterRecommendJsonCallback(MasterRecommendFragment owner) {
		this.owner = owner;
	}

	@Override
	public void jsonLoaded(JSONObject result) {
		Integer status = CommonUtils.getIntSafe(result, "status");
		if (status == 1) {
			JSONArray list = CommonUtils.getJsonArraySafe(result, "data");
			if (list == null) {
				CommonUtils.showToast(owner.activity, "数据加载有误...");
			} else {
				try {
					for (int i = 0; i < list.length(); i++) {
						JSONObject inside = (JSONObject) list.get(i);
						ParttimeEntity entity = new ParttimeEntity(inside);
						owner.entities.add(entity);
					}
					// 判断是否全部加载完成
					if (list.length() < 10) {
						owner.listView.setPullLoadEnable(false);
					}
					// The adapter is notified once, after the whole page is appended.
					owner.adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					CommonUtils.logException(e);
				}
			}
		} else if (status == 3) {
			if (CommonUtils.isEmpty(owner.tipView))
				owner.tipView = new NoRecordView(owner.activity.findViewById(android.R.id.content), new MasterRecommendRetryListener(this));
			owner.tipView.setTip(CommonUtils.getStringSafe(result,"info")).show();
			// The list is hidden so the tip takes its place until retry shows it again.
			owner.listView.setVisibility(View.GONE);
		} else if (status == 4) {
			// 　结尾提示
			CommonUtils.showToast(owner.activity,
					CommonUtils.getStringSafe(result, "info"));
			owner.listView.setPullLoadEnable(false);
		} else {
			CommonUtils.showToast(owner.activity, "数据加载有误...");
		}
		owner.finishLoading();
	}
}
