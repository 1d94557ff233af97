/*
 * Handles each reply for the help list. Status 1 appends one HelpEntity per element of "data",
 * sets load-more from the total item count and passes control to the empty-state method for the
 * current showType. Status 3 calls the same method with the reply's info text. Status 4 toasts the
 * info and stops load-more. Other statuses change nothing.
 */
package com.cydavio.student.listing.assist;

import com.cydavio.student.friends.assist.AssistListAdapter;
import com.cydavio.student.entity.assist.HelpEntity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.net.JsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮帮列表的网络回应处理
 */
class HelpListJsonHandler implements JsonCallback {

	final AssistListFragment fragment;

	HelpListJsonHandler(AssistListFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void jsonLoaded(JSONObject jsonObject) {
		Integer status = CommonUtils.getIntSafe(jsonObject, "status");

		if (status == 1) {
			JSONArray jsonArray = CommonUtils.getJsonArraySafe(jsonObject, "data");
			if(jsonArray == null){
				CommonUtils.showToast(fragment.getActivity(), "没有找到任何帮帮数据！");
			}else {
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element is parsed on its own, so a bad element is skipped and the rest
					// are still added.
					try {
						HelpEntity entity = new HelpEntity(jsonArray.getJSONObject(i));
						fragment.items.add(entity);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Counts all rows so far, not just this page. For example, 10 rows turn load-more
				// off and 11 turn it on.
				if (fragment.items.size() > 10) {
					fragment.listView.setPullLoadEnable(true);
				}
				else
					fragment.listView.setPullLoadEnable(false);

				fragment.adapter.notifyDataSetChanged();
				// Both empty-state methods also show the list again when items is not empty.
				if(fragment.showType == AssistListAdapter.TYPE_OTHERS_ORDERS)
					fragment.showEmptyTip("没有数据");
				else
					fragment.showNoRecord("没有数据");
			}
		}else if(status == 3){

			if(fragment.showType == AssistListAdapter.TYPE_OTHERS_ORDERS)
				fragment.showEmptyTip(CommonUtils.getStringSafe(jsonObject, "info"));
			else
				fragment.showNoRecord(CommonUtils.getStringSafe(jsonObject, "info"));

		}else if(status == 4){
			CommonUtils.showToast(fragment.getActivity(), CommonUtils.getStringSafe(jsonObject, "info"));
			fragment.listView.setPullLoadEnable(false);
		}
	}

}
