/*
 * Shows the paged list of points exchanges from "/integral/record". onCreateView inflates the
 * layout and creates the RequestTracker. loadingData calls initList, which sets up the XListView
 * found in the activity, asks it to refresh and attaches the adapter and an item-click listener.
 * requestList sends each page through an IntegralExchangeJsonHandler, which appends to items and
 * then calls onDataLoaded to reset the tracker and stop the list's animations.
 */
package com.cydavio.student.integral;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.util.ArrayList;

public class IntegralExchangeFragment extends BaseFragment implements XListViewListener {
    private View rootView;
    BaseActivity activity;
    XListView listView;
    /**
     * Blocks overlapping requests. Refresh and load-more go ahead only when tryRefresh or tryLoad
     * returns false, and onDataLoaded resets the tracker.
     */
    private RequestTracker loader;
    BaseListAdapter adapter;


    /**
     * Holds TempEntity rows. The adapter, the JSON handler and the item listener all index into
     * this list.
     */
    ArrayList items = new ArrayList();
    private PageCounter pager = new PageCounter();

    NoRecordView tipHelper;
    IntegralExchangeHolder holder = null;
	
	

    private void initList(){
        listView = (XListView) activity.findViewById(R.id.lv_tab_frament_integral_exchange);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(CommonUtils.currentTimeText());
        // The refresh is asked for while adapter is still null, so onRefresh checks for null
        // before notifying.
        listView.autoRefresh();

        adapter = new IntegralExchangeAdapter(this, activity);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        // The click listener subtracts one from the position to allow for the list header.
        listView.setOnItemClickListener(new IntegralExchangeItemListener(this));

        if (!CommonUtils.isEmpty(tipHelper)) {
            tipHelper.hide();
        }
    }

    /**
     * 请求列表数据
     **/
    private void requestList() {
        String subUrl = pager.appendPageParam("/integral/record");

        activity.getJSON(subUrl, new IntegralExchangeJsonHandler(this), loader);
    }

    /**
     * Runs at the end of every JSON reply, after the handler has updated items.
     */
    final void onDataLoaded() {
        loader.reset();//可以开始加载数据
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(CommonUtils.currentTimeText());

        activity.hideTip();
    }

    @Override
    protected void loadingData(){
        super.loadingData();
        initList();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_fragment_integral_exchange, container, false);
        activity = (BaseActivity) getActivity();
        loader = new RequestTracker(activity);
        return rootView;
    }

	/**
     * 下拉刷新机制
     */
    @Override
    public void onRefresh() {
        // Resets to page one, clears items and turns load-more back on. The adapter, once set, is
        // notified at once, so the list shows no stale rows while the reply is pending.
        if(!loader.tryRefresh()){
            pager.resetPage();
            items.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            listView.setPullLoadEnable(true);
            requestList();
        }
    }

    /**
     * 上提加载机制
     */
    @Override
    public void onLoadMore() {
        if(!loader.tryLoad()){
            // The handler appends the next page's rows after the existing ones.
            pager.incrementPage();
            requestList();
        }
    }
}
