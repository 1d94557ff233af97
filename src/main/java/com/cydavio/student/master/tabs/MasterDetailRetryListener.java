/*
 * Handles retry on the detail no-record tip: it shows the list again, starts a refresh and hides
 * the tip, reaching the fragment through the callback's owner.
 */
package com.cydavio.student.master.tabs;

import android.view.View;

/**
 * 错误提示的事件
 *
 */
class MasterDetailRetryListener implements View.OnClickListener {
	final MasterDetailJsonCallback owner;

	MasterDetailRetryListener(MasterDetailJsonCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.owner.listView.setVisibility(View.VISIBLE);
		owner.owner.listView.autoRefresh();
		owner.owner.tipView.hide();
	}
}
