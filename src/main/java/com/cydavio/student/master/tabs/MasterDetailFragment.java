/*
 * Shows a paged list of detail records with pull-to-refresh and load-more. onCreateView must run
 * first, because it sets activity and loader; loadingData then builds the list and calls
 * autoRefresh. onRefresh resets the page and clears entities, onLoadMore moves to the next page,
 * and both go through loadData. MasterDetailJsonCallback appends the parsed rows and ends with
 * finishLoading. The RequestTracker gates refresh and load-more, and finishLoading resets it.
 */
package com.cydavio.student.master.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.util.ArrayList;

/**
 * 达人详情
 *
 */
public class MasterDetailFragment extends BaseFragment implements XListViewListener {
	private View rootView;
	XListView listView;
	BaseActivity activity;
	NoRecordView tipView;
	BaseListAdapter adapter;// 列表适配器
	ArrayList<TempEntity> entities = new ArrayList<TempEntity>();
	private RequestTracker loader;
	private PageCounter urlBuilder = new PageCounter();
	DetailViewHolder holder = null;

	private void setUpList() {
		// The list is looked up through the activity rather than rootView, so the fragment's
		// layout must already be attached.
		listView = (XListView) activity.findViewById(R.id.lv_tab_frament_master_detail);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(CommonUtils.currentTimeText());
		// autoRefresh is called before the adapter is created, which is why onRefresh checks
		// adapter for null before notifying.
		listView.autoRefresh();

		adapter = new MasterDetailAdapter(this, activity);
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		// Hides a no-record tip left from an earlier response when the list is shown again.
		if (!CommonUtils.isEmpty(tipView))
			tipView.hide();
	}

	private void loadData() {
		// urlBuilder adds the current page number to the path, so each request fetches only the
		// page set by onRefresh or onLoadMore.
		activity.getJSON(urlBuilder.appendPageParam("/ranking/parttime_daren_detail"),
				new MasterDetailJsonCallback(this), loader);
	}

	/**
	 * 　数据刷新完毕
	 */
	final void finishLoading() {
		// Resetting the tracker lets the next tryLoad or tryRefresh go ahead; the callback calls
		// this at the end of each response it handles.
		loader.reset();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(CommonUtils.currentTimeText());
		activity.hideTip();
	}

	@Override
	protected void loadingData() {
		super.loadingData();
		setUpList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tab_fragment_master_detail, container,
				false);
		activity = (BaseActivity) getActivity();
		loader = new RequestTracker(activity);
		return rootView;
	}

	@Override
	public void onLoadMore() {
		// The next page is requested only when tryLoad returns false.
		if (!loader.tryLoad()) {
			urlBuilder.incrementPage();
			loadData();
		}
	}

	@Override
	public void onRefresh() {
		if (!loader.tryRefresh()) {
			urlBuilder.resetPage();
			// The list is cleared and the adapter notified before the request, so the view never
			// shows a count larger than the emptied list.
			entities.clear();
			// Load-more is turned back on here because a short last page or a status 4 response
			// turns it off.
			listView.setPullLoadEnable(true);
			if (adapter != null)
				adapter.notifyDataSetChanged();
			loadData();
		}
	}
}
