/*
 * Pull actions for the evaluations tab. Refresh resets the page, clears the rows, re-enables
 * load-more that a last page may have turned off, and refetches. Load-more advances the page first
 * so that the next page is requested.
 */
package com.cydavio.student.fragment.list;

import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

class EvaluateRefreshListener implements XListViewListener {
	final CompanyInfoFragment owner;

	EvaluateRefreshListener(CompanyInfoFragment CompanyInfoFragment) {
		owner = CompanyInfoFragment;
	}


	@Override
	public void onRefresh() {
        owner.evaluateRefresh.resetPage();
        owner.evaluateList.clear();
        ((XListView) owner.tabViews[2]).setPullLoadEnable(true);
        owner.evaluateAdapter.notifyDataSetChanged();
        owner.loadEvaluates();
	}

	@Override
	public void onLoadMore() {
        owner.evaluateRefresh.incrementPage();
        owner.loadEvaluates();
	}
}
