/*
 * Shows a paged, pull-to-refresh list of activity records fetched as JSON, and opens a record when
 * its row is tapped. onCreateView builds the view and request tracker, then setupList wires the
 * XListView and calls autoRefresh. onRefresh and onLoadMore move the PageCounter and call
 * loadData, whose ActivityListJsonCallback appends rows to items and always ends with finishLoad.
 * The items list is shared by the adapter, the callback and the click listener, so all three see
 * the same rows.
 */
package com.cydavio.student.fragment.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.R;
import com.cydavio.student.adapter.ActivityListAdapter;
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

@SuppressLint("ValidFragment")
public class ActivityListFragment extends BaseFragment implements XListViewListener {
    BaseActivity activity;
    View rootView;
    XListView listView;
    BaseListAdapter adapter;
    /**
     * Raw list shared with the adapter, which renders it, and with the JSON callback, which
     * appends to it.
     */
    ArrayList items = new ArrayList();
    /**
     * Stays null until the callback receives status 3, which is why setupList checks it before
     * hiding.
     */
    NoRecordView statusView;
    private RequestTracker loader;
    private PageCounter pager = new PageCounter();
    // 显示类型
    private int showType;

    public ActivityListFragment(int showType) {
        // The stored value is one higher than the argument, so tab 0 requests show_type=1 and
        // passes 1 to the adapter.
        this.showType = showType+1;
    }

    private void setupList() {
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(CommonUtils.currentTimeText());
        listView.setOnItemClickListener(new ActivityListItemClickListener(this));
        adapter = new ActivityListAdapter(this.activity, this.items,this.showType);
        listView.setAdapter(adapter);
        if (!CommonUtils.isEmpty(statusView))
            statusView.hide();
        // Runs after the adapter and listener are attached, so whatever load it starts finds both
        // in place.
        listView.autoRefresh();
        listView.setVisibility(View.VISIBLE);
    }

    private void loadData() {
        String url = "/activity/activity_list?show_type=" + showType;
        // appendPageParam adds the current page, so callers must move the page before this call.
        activity.getJSON(pager.appendPageParam(url), new ActivityListJsonCallback(this), loader, false);
    }

    final void finishLoad() {
        // Called from every branch of the JSON callback, so the tracker and both list indicators
        // are reset whatever the server answered.
        loader.reset();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(CommonUtils.currentTimeText());
        activity.hideTip();
    }

    @Override
    public void doBack() {
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.x_list_view, container, false);
        listView = (XListView) rootView.findViewById(R.id.list_view);
        activity = (BaseActivity) this.getActivity();
        loader = new RequestTracker(activity);
        // activity and loader must be set first, because setupList passes activity to the adapter
        // and its autoRefresh can lead to loadData, which uses both.
        setupList();
        return rootView;
    }

    @Override
    public void onLoadMore() {
        // A true result from the tracker ends the call with the page left unchanged.
        if (loader.tryLoad()) {
            return;
        }
        pager.incrementPage();
        loadData();
    }

    @Override
    public void onRefresh() {
        if (loader.tryRefresh())
            return;
        // Re-enables load-more, which the callback turns off after a short page or status 4.
        listView.setPullLoadEnable(true);
        pager.resetPage();
        // Old rows are dropped before the request, so the first page replaces them instead of
        // being appended after them.
        items.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }
}
