/*
 * Handles the JSON reply of a wallet detail page request according to its status field. It appends
 * parsed rows to the fragment's shared items list, shows an empty-state view with a retry action,
 * or stops further paging. Every branch ends in onLoadFinished, so the fragment's tracker and pull
 * indicators are reset whatever the outcome.
 */
package com.cydavio.student.wallet;

import android.view.View;

import com.cydavio.student.entity.wallet.WalletDetailEntity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.net.JsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DetailLoadListener implements JsonCallback {
	
	final WalletDetailFragment fragment;
	
	DetailLoadListener(WalletDetailFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void jsonLoaded(JSONObject jsonObject) {
		int status = CommonUtils.getIntSafe(jsonObject, "status");
		switch (status) {
		case 1:// 正常返回数据
			JSONArray array = CommonUtils.getJsonArraySafe(jsonObject,
					"data");
			// A status-1 reply without a data array is reported as a load error, and the break
			// still reaches onLoadFinished.
			if (array == null) {
				CommonUtils.showToast(fragment.activity, "数据加载有误...");
				break;
			}
			try {
				for (int i = 0; i < array.length(); i++) {
					JSONObject data = (JSONObject) array.get(i);
					WalletDetailEntity detail = new WalletDetailEntity(data);
					// Rows go into the same list the adapter reads, so they appear once the notify
					// below runs.
					fragment.items.add(detail);
				}

				// A page of fewer than 10 rows is the last one, so load-more turns off.
				if (array.length() < 10) {
					fragment.listView.setPullLoadEnable(false);
				}
				fragment.adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				// A parse error is logged, and rows added before it stay in the list. Both the
				// page-size check and the notify are skipped, but onLoadFinished still runs.
				CommonUtils.logException(e);
			}

			break;
		case 3:// 没有账单信息
			// The retry listener is given this callback so that it can reach the fragment's list
			// and this empty view.
			fragment.emptyView = new NoRecordView(fragment.rootView, new EmptyRetryListener(this));
			fragment.emptyView.setTip(
					CommonUtils.getStringSafe(jsonObject, "info")).show();
			fragment.listView.setVisibility(View.GONE);
			break;
		case 4:// 没有更多数据
			CommonUtils.showToast(fragment.activity,
					CommonUtils.getStringSafe(jsonObject, "info"));
			fragment.listView.setPullLoadEnable(false);
			break;
		default:
			CommonUtils.showToast(fragment.activity, "数据加载有误...");
			break;
		}
		fragment.onLoadFinished();
	}

}
