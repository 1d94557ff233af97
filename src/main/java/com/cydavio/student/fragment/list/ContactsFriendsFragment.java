/*
 * Paged member list whose source depends on type: 0 loads friends, 1 part-time partners and 3
 * nearby people by current latitude and longitude. Refresh and load-more pass through loadState
 * and fetch one page through activity.getJSON. MemberListCallback then appends the rows and calls
 * finishLoad. For type 3, loadingData first requests a location, and LocationResultCallback
 * triggers the refresh once it arrives; other types refresh at once. The listeners and callbacks
 * in this package read and change the package-visible fields directly.
 */
package com.cydavio.student.fragment.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.FriendsAdapter;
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

public class ContactsFriendsFragment extends BaseFragment implements
		XListViewListener {
	View rootView;
	XListView listView;
	BaseActivity activity;
	ArrayList items = new ArrayList();
	BaseListAdapter adapter;
	/**
	 * Must be set before onCreateView, because the layout, the adapter and the load URL all depend
	 * on it.
	 */
	public int type = 0;
	private RequestTracker loadState;
	private PageCounter urlBuilder = new PageCounter();
	NoRecordView emptyTip;
	/**
	 * List position of the row chosen for a long-press action. DeleteResultCallback removes the
	 * item at this value minus one.
	 */
	int pendingPosition;

	final void updateLocationText() {
		// Any exception here, such as a null view or location, is logged rather than thrown.
		try {
			// 显示地址信息
			((TextView) rootView.findViewById(R.id.location_info_tv))
					.setText(activity.myApplication.getLocation()
							.getAddrStr());
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	final void requestLocation() {
		try {
			((TextView) rootView.findViewById(R.id.location_info_tv))
					.setText("地址获取中……");
			activity.myApplication
					.requestLocation(new LocationResultCallback(this));
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	private void setupList() {
		listView.setPullRefreshEnable(true);
		// 设置可以加载更多
		listView.setPullLoadEnable(true);
		// 设置可以加载更多
		listView.setAutoLoadEnable(true);
		// 设置监听器
		listView.setXListViewListener(this);
		listView.setRefreshTime(CommonUtils.currentTimeText());
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		adapter = new FriendsAdapter(activity, items, type);
		listView.setAdapter(adapter);
	}

	private void loadList() {
		String url = null;
		if (type == 0) {
			url = "/member_friends/friend_list";
		} else if (type == 1) {
			url = "/member_info/get_parttimepartner";
		} else if (type == 3) {
			// Built from the current location. For example, lat 30.5 and lon 114.3 give
			// "/member_info/get_nearbypeople?lat=30.5&lon=114.3" before the page parameter is
			// added.
			url = "/member_info/get_nearbypeople?" + "lat="
					+ activity.myApplication.getLocation().getLatitude() + "&lon="
					+ activity.myApplication.getLocation().getLongitude();
		}
		activity.setNoLogin(false);
		activity.getJSON(urlBuilder.appendPageParam(url),
				new MemberListCallback(this), loadState, false);
	}

	final void finishLoad() {
		// Runs after every response, whatever its status, so the tracker, the pull indicators and
		// the refresh time reset together.
		loadState.reset();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(CommonUtils.currentTimeText());
		activity.hideTip();
	}

	public void removeItem(int position) {
		// List positions are one ahead of item indices, and position 0 is never removed. For
		// example, position 3 removes items[2].
		if (position > 0) {
			items.remove(position - 1);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void doBack() {
		listView.setSelection(listView.getFirstVisiblePosition());
		super.doBack();
	}

	@Override
	public void loadingData() {
		if (!CommonUtils.isEmpty(emptyTip)) {
			emptyTip.hide();
		}
		listView.setVisibility(View.VISIBLE);

		if (type == 3) {
			// The location bar click and the cached address apply only to the near layout, which
			// contains these views.
			rootView.findViewById(R.id.location_get_ll).setOnClickListener(
					new LocationClickListener(this));
			updateLocationText();
			requestLocation();
		} else {
			listView.autoRefresh();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.logMessage("ContactsFriendsFragment.onCreate" + this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		CommonUtils
				.logMessage("ContactsFriendsFragment.onCreateView" + this);
		if (type == 3) {
			// Type 3 uses a layout that adds the location bar to the list.
			rootView = inflater.inflate(R.layout.tab_fragment_contacts_near,
					container, false);
		} else {
			rootView = inflater.inflate(R.layout.x_list_view, container, false);
		}
		listView = (XListView) rootView.findViewById(R.id.list_view);
		activity = (BaseActivity) getActivity();
		loadState = new RequestTracker(activity);
		setupList();
		return rootView;
	}

	@Override
	public void onLoadMore() {
		// Proceeds only when tryLoad returns false. The page number advances before the request so
		// the next page is fetched.
		if (!loadState.tryLoad()) {
			urlBuilder.incrementPage();
			loadList();
		}
	}

	@Override
	public void onRefresh() {
		// Load-more is re-enabled because a short page or status 4 may have turned it off. Items
		// are cleared and the page is reset before the request, so the first page replaces the old
		// rows.
		if (!loadState.tryRefresh()) {
			// 设置可以加载更多
			listView.setPullLoadEnable(true);
			urlBuilder.resetPage();
			items.clear();
			adapter.notifyDataSetChanged();
			loadList();
		}
	}
}
