/*
 * Shows a topic list for one plate, loaded page by page with a maximum_id cursor. onCreateView
 * builds an XListView in code and gives the tracker a TopicListEndProcessListener, whose
 * endProcess calls finishLoad. The first load comes from loadingData calling onRefresh, since
 * pull-to-refresh is off and setupList starts no load. TopicListJsonCallback fills items and
 * maxId, and TopicListScrollListener keeps atBottom current.
 */
package com.cydavio.student.fragment.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.adapter.MixedTopicAdapter;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.topic.TopicListActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.util.ArrayList;

/**
 * 话题fragment
 *
 */
public class TopicListFragment extends BaseFragment implements XListViewListener {
    private View rootView;
    TopicListActivity activity;
    private XListView listView;
    private BaseListAdapter adapter;
    private NoRecordView statusView;
    private int showType;
    private PageCounter pager = new PageCounter();
    private RequestTracker loader;
    /**
     * Set by the scroll listener on each scroll and read through isAtBottom.
     */
    Boolean atBottom;
    /*
    int maxId表示列表中数据最大Id，请求时作为maximum_id参数
     */
    int maxId = 0;
    ArrayList items = new ArrayList();//存储列表

    /**
     * 构造函数
     *
     * @param showType
     */
    public TopicListFragment(int showType) {
        // The argument is stored unchanged here and used directly as show_type.
        this.showType = showType;
    }

    private void setupList() {
        listView.setOnItemClickListener(new TopicListItemClickListener(this));

        adapter = new MixedTopicAdapter(activity, items);

        listView.setAdapter(adapter);
        if (!CommonUtils.isEmpty(statusView))
            statusView.hide();

        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        adapter.notifyDataSetChanged();//更新数据
        listView.setOnScrollListener(new TopicListScrollListener(this));//滚动时通过EventBus发送位置状态
    }

    private void loadTopics() {
        // For example, show type 2, plate id 5 and maxId 40 give
        // "/app_talk/talk_list?show_type=2&plate_id=5&maximum_id=40", and the page parameter is
        // appended after that.
        String url = "/app_talk/talk_list?show_type=" + showType + "&plate_id=" + activity.getPlateEntity().getId() + "&maximum_id=" + maxId;

        activity.getJSON(pager.appendPageParam(url), new TopicListJsonCallback(this), loader, false);
    }

    final void finishLoad() {
        // Reached through the tracker's end listener rather than the JSON callback, so the rows
        // added by the callback are drawn here.
        adapter.notifyDataSetChanged();
        listView.stopLoadMore();
        loader.reset();
        activity.hideTip();
    }

    public boolean isAtBottom() {
    		return atBottom;
    }
    

	@Override
	protected void loadingData() {
        onRefresh();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (TopicListActivity) this.getActivity();
        loader = new RequestTracker(activity);
        loader.setListener(new TopicListEndProcessListener(this));
        listView = new XListView(getActivity());
        listView.setDivider(null);
        listView.setFocusable(false);
        // The list itself is the root view; no layout is inflated.
        rootView = listView;

        setupList();
        return rootView;
    }

    @Override
    public void onLoadMore() {
        if (loader.tryLoad()) {
            return;
        }
        pager.incrementPage();
        loadTopics();

    }

    @Override
    public void onRefresh() {
        if (loader.tryRefresh())
            return;
        // Resetting maxId to 0 makes the first page ask for maximum_id=0 before the callback
        // records new ids.
        maxId = 0;
        pager.resetPage();
        items.clear();
        adapter.notifyDataSetChanged();
        loadTopics();
    }

}
