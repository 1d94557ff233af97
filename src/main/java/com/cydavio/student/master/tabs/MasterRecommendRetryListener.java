/*
 * Handles retry on the recommend no-record tip: it makes the list visible, starts a refresh and
 * hides the tip, reaching the fragment through the callback's owner.
 */
package com.cydavio.student.master.tabs;

import android.view.View;

/**
 * 发生异常时的重新加载事件
 */
class MasterRecommendRetryListener implements View.OnClickListener {
	final MasterRecommendJsonCallback owner;

	MasterRecommendRetryListener(MasterRecommendJsonCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.owner.listView.setVisibility(View.VISIBLE);
		owner.owner.listView.autoRefresh();
		owner.owner.tipView.hide();
	}
}
