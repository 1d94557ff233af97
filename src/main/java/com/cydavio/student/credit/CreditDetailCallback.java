/*
 * Handles the credit history response by status. Status 1 appends each object of the data array to
 * the fragment's items as a TempEntity. Status 3 shows a retry tip in place of the list, 4 shows
 * the server message and stops load-more, and any other status shows a load-error toast. Every
 * path then calls finishLoad, so the list's refresh or load-more state ends whatever the response
 * was.
 */
package com.cydavio.student.credit;

import android.view.View;

import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CreditDetailCallback implements JsonCallback {
	final CreditDetailFragment fragment;

	CreditDetailCallback(CreditDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void jsonLoaded(JSONObject json) {
		int status = CommonUtils.getIntSafe(json, "status").intValue();
		if (status == 1) {
			JSONArray ja = CommonUtils.getJsonArraySafe(json, "data");
			// A success status without a data array adds nothing and only shows the error toast.
			if (ja == null) {
				CommonUtils.showToast(fragment.activity, "数据加载有误...");
			} else {
				try {
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jso = (JSONObject) ja.get(i);

						TempEntity te = new TempEntity(jso);
						fragment.items.add(te);
					}

					// A page of fewer than 10 rows is the last one, so load-more turns off.
					if (ja.length() < 10)
						fragment.listView.setPullLoadEnable(false);

					fragment.adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// Rows parsed before the failure stay in items, but the page-size check and
					// the redraw are skipped.
					CommonUtils.logException(e);
				}
			}
		} else if (status == 3) {
			if (CommonUtils.isEmpty(fragment.emptyTip)) {
				fragment.emptyTip = new NoRecordView(fragment.activity
						.findViewById(android.R.id.content), new RefreshClickListener(this));
			}

			fragment.emptyTip.setTip(CommonUtils.getStringSafe(json, "info")).show();
			fragment.listView.setVisibility(View.GONE);
			
		} else if (status == 4) {
			CommonUtils.showToast(fragment.activity, CommonUtils.getStringSafe(json, "info"));
			fragment.listView.setPullLoadEnable(false);
			
		} else {
			CommonUtils.showToast(fragment.activity, "数据加载有误...");
		}

		fragment.finishLoad();
	}

}
