/*
 * Button action for the help list's inline empty view: it starts a refresh, hides that view and
 * shows the list again.
 */
package com.cydavio.student.listing.assist;

import android.view.View;

class TipClickListener implements View.OnClickListener {

	final AssistListFragment fragment;

	TipClickListener(AssistListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.listView.autoRefresh();
		fragment.tipView.setVisibility(View.GONE);
		fragment.listView.setVisibility(View.VISIBLE);
	}
}
