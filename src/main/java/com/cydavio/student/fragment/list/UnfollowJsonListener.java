/*
 * Handles the unfollow reply. The server's info text is always toasted. Only on status 1 is the
 * row at longClickPosition minus one removed from companyList and the adapter refreshed, so
 * longClickPosition must not change while the request is pending.
 */
package com.cydavio.student.fragment.list;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

class UnfollowJsonListener implements JsonCallback{
	final UnfollowDialogListener owner;
	UnfollowJsonListener(UnfollowDialogListener unfollowDialogListener){
		owner = unfollowDialogListener;
	}

	@Override
	public void jsonLoaded(JSONObject json) {
        CommonUtils.showToast(owner.owner.owner.activity, CommonUtils.getStringSafe(json, "info"));
        if (CommonUtils.getIntSafe(json, "status") == 1) {
        	owner.owner.owner.companyList.remove(owner.owner.owner.longClickPosition - 1);
        	owner.owner.owner.adapter.notifyDataSetChanged();
        }
	}

}
