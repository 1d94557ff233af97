/*
 * Pull actions for the company's jobs tab, matching the evaluations listener. Refresh resets the
 * page, empties parttimeList, turns load-more back on for tabViews[1] and reloads; load-more bumps
 * the page and reloads.
 */
package com.cydavio.student.fragment.list;

import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

class ParttimeRefreshListener implements XListViewListener{
	final CompanyInfoFragment owner;

	ParttimeRefreshListener(CompanyInfoFragment CompanyInfoFragment) {
		owner = CompanyInfoFragment;
	}


	@Override
	public void onRefresh() {
        owner.parttimeRefresh.resetPage();
        owner.parttimeList.clear();
        ((XListView) owner.tabViews[1]).setPullLoadEnable(true);
        owner.parttimeAdapter.notifyDataSetChanged();
        owner.loadParttimes();
	}

	@Override
	public void onLoadMore() {
        owner.parttimeRefresh.incrementPage();
        owner.loadParttimes();
	}

}
