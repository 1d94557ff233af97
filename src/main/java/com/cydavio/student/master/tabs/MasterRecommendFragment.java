/*
 * Shows the paged, pull-to-refresh list of recommended part-time jobs. onCreateView sets activity
 * and loader, and loadingData then builds the list and calls autoRefresh. onRefresh clears
 * entities and resets the page, while onLoadMore moves to the next page, and both request through
 * loadData. MasterRecommendJsonCallback appends the parsed jobs and calls finishLoading. The same
 * entities list is passed to ParttimeListAdapter, read by the item click listener and written by
 * the callback.
 */
package com.cydavio.student.master.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.R;
import com.cydavio.student.adapter.ParttimeListAdapter;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.ParttimeEntity;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.util.ArrayList;

/**
 * 我的达人->推荐兼职
 */
public class MasterRecommendFragment extends BaseFragment implements XListViewListener {

	private View rootView;
	XListView listView;
	BaseActivity activity;
	NoRecordView tipView;
	BaseListAdapter adapter;
	ArrayList<ParttimeEntity> entities = new ArrayList<ParttimeEntity>();
	private RequestTracker loader;
	private PageCounter urlBuilder = new PageCounter();

	private void setUpList() {
		// The list is looked up through the activity, so this fragment's layout must already be
		// attached.
		listView = (XListView) activity.findViewById(R.id.lv_tab_frament_master_recommend);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(CommonUtils.currentTimeText());
		// autoRefresh runs before the adapter exists, so onRefresh checks adapter for null.
		listView.autoRefresh();

		// The adapter is given this fragment's entities list itself. Clearing or appending to the
		// list and then notifying keeps the rows in step.
		adapter = new ParttimeListAdapter(activity, entities);
		// The click listener maps a clicked row back to an entry in entities by its position.
		listView.setOnItemClickListener(new RecommendItemClickListener(this));
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		// Hides a no-record tip left from an earlier response when the list is rebuilt.
		if (!CommonUtils.isEmpty(tipView))
			tipView.hide();
	}

	private void loadData() {
		// The page parameter is added to a path that already has a query string, so
		// appendPageParam must join it onto the existing query.
		activity.getJSON(urlBuilder.appendPageParam("/parttime/parttime_list?shortcut=2"),
		                 new MasterRecommendJsonCallback(this), loader, false
		);
	}

	final void finishLoading() {
		// The tracker reset lets the next refresh or load-more go ahead; the callback calls this
		// after every status.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tab_fragment_master_recommend, container, false);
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
			// Clearing before the request means a refresh replaces the list instead of adding to
			// it.
			entities.clear();
			// Load-more is turned back on because a short page or a status 4 response turns it
			// off.
			listView.setPullLoadEnable(true);
			if (adapter != null)
				adapter.notifyDataSetChanged();
			loadData();
		}
	}
}
