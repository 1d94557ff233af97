/*
 * Retry action for the help list's NoRecordView overlay, used for others' orders: it starts a
 * refresh, hides the overlay and shows the list again.
 */
package com.cydavio.student.listing.assist;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

	final AssistListFragment fragment;

	ReloadClickListener(AssistListFragment fragment) {
		super();
		this.fragment = fragment;
	}
	@Override
	public void onClick(View view) {
		fragment.listView.autoRefresh();
		fragment.tipHelper.hide();
		fragment.listView.setVisibility(View.VISIBLE);
	}
}
