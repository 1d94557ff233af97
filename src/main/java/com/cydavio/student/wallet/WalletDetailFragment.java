/*
 * A paged list of wallet detail records inside a pager, filtered by a payments type chosen from
 * the page index. Pull-to-refresh clears items and reloads from the first page, and load-more
 * advances the page counter. Both paths send a request whose reply DetailLoadListener writes into
 * the package-visible fields listView, adapter, items and emptyView before calling back
 * onLoadFinished. onCreateView must run first, since it creates the list, activity, loader and
 * adapter that the other methods use.
 */
package com.cydavio.student.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.util.ArrayList;

public class WalletDetailFragment extends BaseFragment implements
		XListViewListener {
	private int type;
	XListView listView;
	BaseListAdapter adapter;
	NoRecordView emptyView;
	BaseActivity activity;
	View rootView;
	ArrayList items = new ArrayList();
	private RequestTracker loader;
	private PageCounter page = new PageCounter();

	public WalletDetailFragment(int index) {
		// Page index 0 sends payments=2 and index 1 sends payments=1. Any other index leaves type
		// at 0.
		switch (index) {
		case 0:// 收入页
			type = 2;
			break;
		case 1:
			type = 1;
			break;
		default:
			break;
		}
	}

	private void setupListView() {
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(CommonUtils.currentTimeText());
		// The adapter is given the items list itself, so rows that DetailLoadListener adds show up
		// after a notify.
		adapter = new WalletDetailAdapter(activity, items);
		listView.setAdapter(adapter);
	}

	private void loadData() {
		// For page index 0 the base URL ends in ?payments=2, and PageCounter then appends its page
		// parameter.
		String url = "/wallet_income/wallet_detail_list?payments=" + type;
		url = page.appendPageParam(url);
		activity.getJSON(url, new DetailLoadListener(this), loader, false);
	}

	final void onLoadFinished() {
		// DetailLoadListener calls this after every reply, so the tracker is reset and both pull
		// indicators stop whatever the status was.
		loader.reset();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(CommonUtils.currentTimeText());
		activity.hideTip();
	}

	@Override
	public void loadingData() {
		// The empty view exists only after a reply with status 3, hence the check before hiding
		// it.
		if (!CommonUtils.isEmpty(emptyView)) {
			emptyView.hide();
		}
		listView.autoRefresh();
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.x_list_view, container, false);
		listView = (XListView) rootView.findViewById(R.id.list_view);
		// The activity is taken before the loader and adapter are built, because both are
		// constructed with it.
		activity = (BaseActivity) getActivity();
		loader = new RequestTracker(activity);
		setupListView();
		return rootView;
	}

	@Override
	public void onRefresh() {
		// A refresh starts only when tryRefresh returns false. It re-enables load-more, which a
		// short or final page may have turned off, and empties the list before the first page is
		// fetched.
		if (!loader.tryRefresh()) {
			listView.setPullLoadEnable(true);
			page.resetPage();
			items.clear();
			adapter.notifyDataSetChanged();
			loadData();
		}
	}

	@Override
	public void onLoadMore() {
		// The page is advanced and fetched only when tryLoad returns false, and the reply is
		// appended to items.
		if (!loader.tryLoad()) {
			page.incrementPage();
			loadData();
		}
	}
}
