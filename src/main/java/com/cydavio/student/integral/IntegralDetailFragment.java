/*
 * Shows the paged points-detail list from "/integral/index". onCreateView inflates the layout and
 * creates the RequestTracker. loadingData then calls initList, which configures the XListView
 * found in the activity, asks it to refresh and attaches an IntegralDetailAdapter over items.
 * Requests go through requestList with an IntegralDetailJsonHandler, which appends rows to items
 * and calls onDataLoaded. Refresh resets the page counter and load-more advances it.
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

public class IntegralDetailFragment extends BaseFragment implements XListViewListener {
    private View rootView;
    BaseActivity activity;
    XListView listView;
    /**
     * Guards refresh and load-more. A request is sent only when tryRefresh or tryLoad returns
     * false, and onDataLoaded resets the tracker afterwards.
     */
    private RequestTracker loader;
    BaseListAdapter adapter;


    /**
     * Rows shared with the adapter and the JSON handler; they hold TempEntity objects.
     */
    ArrayList items = new ArrayList();
    private PageCounter pager = new PageCounter();

    NoRecordView tipHelper;
    IntegralDetailHolder holder = null;
	
	

    private void initList(){
        listView = (XListView) activity.findViewById(R.id.lv_tab_frament_integral_detail);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(CommonUtils.currentTimeText());
        // The refresh is requested while adapter is still null, so onRefresh checks adapter for
        // null before notifying it.
        listView.autoRefresh();

        adapter = new IntegralDetailAdapter(this, activity);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);

        // Hides a NoRecordView left over from an earlier status-3 reply when the list is set up
        // again.
        if (!CommonUtils.isEmpty(tipHelper)) {
            tipHelper.hide();
        }
    }

    /**
     * 请求列表数据
     **/
    private void requestList() {
        String subUrl = pager.appendPageParam("/integral/index");

        activity.getJSON(subUrl, new IntegralDetailJsonHandler(this), loader);
    }

    /**
     * The JSON handler calls this at the end of every reply, whatever the status.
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
        rootView = inflater.inflate(R.layout.tab_fragment_integral_detail, container, false);
        activity = (BaseActivity) getActivity();
        loader = new RequestTracker(activity);
        return rootView;
    }

	/**
     * 下拉刷新机制
     */
    @Override
    public void onRefresh() {
        // Resets to page one, clears items and turns load-more back on before requesting. The
        // adapter is notified right after the clear, so the list matches items until the reply
        // arrives.
        if(!loader.tryRefresh()){
            pager.resetPage();
            items.clear();
            listView.setPullLoadEnable(true);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            requestList();
        }
    }

    /**
     * 上提加载机制
     */
    @Override
    public void onLoadMore() {
        // Load-more moves to the next page, so the handler appends its rows after the current
        // ones.
        if(!loader.tryLoad()){
            pager.incrementPage();
            requestList();
        }
    }
}
