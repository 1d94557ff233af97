/*
 * Shows part-time jobs near the user's current location in a paged pull-to-refresh XListView.
 * onRefresh resets the page and clears entities, while onLoadMore moves to the next page. Each
 * goes ahead only when its RequestTracker check returns false. requestPage sends the location and
 * page to the server with a ParttimeLoadCallback. That callback appends rows to entities, tells
 * the adapter, and ends in onLoadFinished, which resets the tracker and stops the indicators.
 */
package com.cydavio.student.fragment.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.adapter.ParttimeListAdapter;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.util.ArrayList;

/** Parttime list. 兼职列表 */
public class ParttimeListFragment extends BaseFragment implements XListViewListener {

  View rootView;
  XListView listView;
  BaseListAdapter adapter;
  BaseActivity activity;
  NoRecordView tipView;

  /**
   * Raw list that is given to the adapter, filled by ParttimeLoadCallback and read by
   * ParttimeItemClickListener. onRefresh clears it.
   */
  ArrayList entities = new ArrayList();
  private PageCounter pager = new PageCounter();
  /**
   * Created in onCreateView, checked before each request and reset in onLoadFinished.
   */
  private RequestTracker listState;

  /** Configures the list view. */
  private void setupListView() {
    listView.setPullRefreshEnable(true);
    listView.setPullLoadEnable(true);
    listView.setAutoLoadEnable(true);
    listView.setXListViewListener(this);
    listView.setRefreshTime(CommonUtils.currentTimeText());
    listView.setOnItemClickListener(new ParttimeItemClickListener(this));
    adapter = new ParttimeListAdapter(activity, entities);
    listView.setAdapter(adapter);
  }

  /** Requests the current page of results. */
  private void requestPage() {
    // The latitude and longitude are read from the application's location each time a request is
    // made.
    String url = "/parttime/get_round_parttime?latitude=" +
              activity.myApplication.getLocation().getLatitude() +
              "&longitude=" + activity.myApplication.getLocation().getLongitude();
    // The page parameter comes from pager, which was set just before this call by onRefresh or
    // onLoadMore.
    url = pager.appendPageParam(url);
    activity.getJSON(url, new ParttimeLoadCallback(this), listState, false);
  }

  /**
   * Called by ParttimeLoadCallback after every response, whatever its status. It resets the
   * tracker and stops both the refresh and load-more indicators.
   */
  final void onLoadFinished() {
    listState.reset();
    listView.stopRefresh();
    listView.stopLoadMore();
    listView.setRefreshTime(CommonUtils.currentTimeText());
    activity.hideTip();
  }


  @Override
  public void doBack() {
    listView.setSelection(listView.getFirstVisiblePosition());
    super.doBack();
  }

  @Override
  public void loadingData() {
    // Starts a refresh through the list view. If the empty tip was showing, it is hidden and the
    // list is shown again.
    listView.autoRefresh();
    if (!CommonUtils.isEmpty(tipView)) {
      tipView.hide();
    }
    listView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CommonUtils.logMessage("CompanyFragment.onCreate" + this);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    CommonUtils.logMessage("CompanyFragment.onCreateView" + this);
    rootView = inflater.inflate(R.layout.x_list_view, container, false);
    listView = (XListView) rootView.findViewById(R.id.list_view);
    // activity must be set before RequestTracker and setupListView use it.
    activity = (BaseActivity) getActivity();
    listState = new RequestTracker(activity);
    setupListView();
    return rootView;
  }

  @Override
  public void onLoadMore() {
    if (!listState.tryLoad()) {
      // The page is advanced before the request, so requestPage asks for the next page.
      pager.incrementPage();
      requestPage();
    }
  }

  @Override
  public void onRefresh() {
    if (!listState.tryRefresh()) {
      // ParttimeLoadCallback turns load-more off after a short page or a status of 4, so it is
      // turned back on here.
      listView.setPullLoadEnable(true);// 保证每次刷新后 为可以加载更多
      pager.resetPage();
      // The old rows are cleared and the adapter notified before the first page is requested.
      entities.clear();
      adapter.notifyDataSetChanged();
      requestPage();
    }
  }
}
