package com.cydavio.student.credit;

import android.view.View;

/**
 * Retry tap on the empty-state view: it shows the list again, restarts the refresh and hides the tip.
 */
class RefreshClickListener implements View.OnClickListener {
	final CreditDetailCallback callback;
	
	RefreshClickListener(CreditDetailCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(View v) {
		callback.fragment.listView.setVisibility(View.VISIBLE);
		callback.fragment.listView.autoRefresh();
		callback.fragment.emptyTip.hide();
	}

}
