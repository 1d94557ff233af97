/*
 * Paged list of the user's part-time entries for one show_type, fetched from
 * "/parttime/my_parttime" with a page parameter. onRefresh and onLoadMore go through loadState,
 * and responses go to TempLoadCallback. finishLoad resets the tracker and the pull indicators.
 * Nothing loads until loadingData runs; it sets loaded so that later showLoaded calls can refresh
 * again.
 */
package com.cydavio.student.fragment.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.R;
import com.cydavio.student.adapter.MyParttimeAdapter;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class PartTimeFragment extends BaseFragment implements XListViewListener {
	View rootView;
	XListView listView;
	BaseActivity activity;
	ArrayList items = new ArrayList();
	BaseListAdapter adapter;
	private int type;
	NoRecordView emptyTip;

	private RequestTracker loadState;
	private PageCounter urlBuilder = new PageCounter();

	/**
	 * Stays false until loadingData runs, so showLoaded does nothing for a tab that was never
	 * opened.
	 */
	private boolean loaded = false;

	@SuppressLint("ValidFragment")
	public PartTimeFragment(int type) {
		this.type = type;
	}

	private void initAdapter() {
		listView.setPullRefreshEnable(true);
		// 设置可以加载更多
		listView.setPullLoadEnable(true);
		// 设置可以加载更多
		listView.setAutoLoadEnable(true);
		// 设置监听器
		listView.setXListViewListener(this);
		listView.setRefreshTime(CommonUtils.currentTimeText());
		// The adapter receives this fragment as well as the item list.
		adapter = new MyParttimeAdapter(activity, items, this);
		listView.setAdapter(adapter);
	}

	private void loadData() {
		activity.getJSON(
				urlBuilder.appendPageParam("/parttime/my_parttime?show_type="
						+ type), new TempLoadCallback(this), loadState,
				false);
	}

	final void finishLoad() {
		// Runs after a response so that the next refresh or load-more is accepted by the tracker.
		loadState.reset();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(CommonUtils.currentTimeText());
		activity.hideTip();
	}

	public void showLoaded() {
		if (loaded) {
			listView.setVisibility(View.VISIBLE);
			listView.autoRefresh();
			if (emptyTip != null) {
				emptyTip.hide();
			}
		}
	}

	@Override
	public void loadingData() {
		loaded = true;
		if (!CommonUtils.isEmpty(emptyTip)) {
			emptyTip.hide();
		}
		listView.autoRefresh();
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.x_list_view, container, false);
		listView = (XListView) rootView.findViewById(R.id.list_view);
		listView.setOnItemClickListener(new TempItemClickListener(this));
		activity = (BaseActivity) getActivity();
		loadState = new RequestTracker(activity);
		initAdapter();
		return rootView;
	}

	@Override
	public void onLoadMore() {
		// Proceeds only when tryLoad returns false, and the page advances before the request.
		if (!loadState.tryLoad()) {
			urlBuilder.incrementPage();
			loadData();
		}
	}

	@Override
	public void onRefresh() {
		if (!loadState.tryRefresh()) {
			// 设置可以加载更多
			listView.setPullLoadEnable(true);
			urlBuilder.resetPage();
			items.clear();
			adapter.notifyDataSetChanged();
			loadData();
		}
	}

}
