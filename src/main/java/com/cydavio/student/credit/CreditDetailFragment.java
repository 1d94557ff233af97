/*
 * Shows the paged credit history list with pull-to-refresh and load-more. loadingData builds the
 * list and starts a refresh, while onRefresh and onLoadMore move the page counter and call
 * requestHistory. Its CreditDetailCallback fills items and ends with finishLoad. The activity and
 * helper set in onCreateView must exist before any of these run.
 */
package com.cydavio.student.credit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.util.ArrayList;

/**
 * 我的信用tab（详情页）
 * 
 */
public class CreditDetailFragment extends BaseFragment implements XListViewListener {
	BaseActivity activity;
	private View rootView;
	XListView listView;
	private RequestTracker helper;
	BaseListAdapter adapter;
	NoRecordView emptyTip;
	/**
	 * Rows shared with the adapter and the callback, holding TempEntity objects.
	 */
	ArrayList items = new ArrayList();
	private PageCounter pageParams = new PageCounter();
	/**
	 * Set by the adapter to the holder of the row being bound; each getView call overwrites it.
	 */
	CreditDetailViewHolder holder = null;
	
	private void initList() {
		listView = (XListView) activity.findViewById(R.id.lv_tab_frament_mycredit_detail);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(CommonUtils.currentTimeText());
		listView.autoRefresh();

		adapter = new CreditDetailAdapter(this, activity);
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		// Hides a retry tip left from an earlier empty response, since the list is shown again.
		if (!CommonUtils.isEmpty(emptyTip))
			emptyTip.hide();
	}

	private void requestHistory() {
		String url = pageParams.appendPageParam("/member_info/get_credithistory");

		activity.getJSON(url, new CreditDetailCallback(this), helper);
	}

	/**
	 * 结束加载或刷新状态
	 */
	final void finishLoad() {
		// Resets the tracker that onRefresh and onLoadMore consult before they send a request.
		helper.reset();

		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(CommonUtils.currentTimeText());

		activity.hideTip();
	}

	@Override
	protected void loadingData() {
		super.loadingData();

		initList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tab_fragment_mycredit_detail, container, false);
		this.activity = (BaseActivity) getActivity();
		helper = new RequestTracker(activity);

		return rootView;
	}
	
	@Override
	public void onLoadMore() {
		// A new page is requested only when tryLoad returns false.
		if (!helper.tryLoad()) {
			pageParams.incrementPage();

			requestHistory();
		}
	}

	@Override
	public void onRefresh() {
		if (!helper.tryRefresh()) {
			pageParams.resetPage();
			// Clearing before the request keeps the new first page from being appended after the
			// old rows.
			items.clear();
			// The adapter is null until initList has created it.
			if (adapter != null)
				adapter.notifyDataSetChanged();

			requestHistory();
		}
	}

}
