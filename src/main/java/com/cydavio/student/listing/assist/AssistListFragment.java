/*
 * Shows a paged list of help requests, chosen by the "showtype" argument. onCreate builds items,
 * an adapter over that same list and a RequestTracker whose listener calls onDataLoaded when a
 * request ends. Every onResume calls onRefresh, which clears items and asks for page one, and
 * onLoadMore asks for the next page. HelpListJsonHandler fills items, then calls showEmptyTip or
 * showNoRecord to choose between the list and an empty view.
 */
package com.cydavio.student.listing.assist;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.friends.assist.AssistListAdapter;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.util.ArrayList;

public class AssistListFragment extends BaseFragment implements XListViewListener {
    private View rootView;
    private RequestTracker loader;
    /**
     * Created in onCreate and handed to the adapter, so the handler's additions appear after
     * notifyDataSetChanged.
     */
    ArrayList items ;

	/**
	 * Stays 0 when the fragment has no arguments.
	 */
	int showType;
	
    private BaseActivity activity;
    XListView listView;
    private PageCounter pager = new PageCounter();
    View tipView;
	AssistListAdapter adapter;
    NoRecordView tipHelper = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        items = new ArrayList();
		Bundle bundle = getArguments();
		if (bundle != null) {
			showType = bundle.getInt("showtype");
		}
		adapter = new AssistListAdapter(items, activity, showType);
		adapter.setItemListener(new AssistItemListener(this));
        loader = new RequestTracker(activity);
        // Routes the end of each request to onDataLoaded through RefreshCallback;
        // HelpListJsonHandler does not call it itself.
        loader.setListener(new RefreshCallback(this));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView  = inflater.inflate(R.layout.fragment_assistlist, null, false);
        listView = (XListView) rootView.findViewById(R.id.lv_activity_creditlist);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setRefreshTime(CommonUtils.currentTimeText());
        listView.setFocusable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        return rootView;
    }


    /**
     * 下拉刷新机制
     */
    @Override
    public void onRefresh() {
        // Work is done only when tryRefresh returns false; otherwise the call does nothing.
        final boolean tryRefresh = loader.tryRefresh();
        if(!tryRefresh){
            if (!CommonUtils.isEmpty(tipHelper)) {
                tipHelper.hide();
            }
            listView.setPullLoadEnable(true);
            pager.resetPage();
            items.clear();
            requestList();
        	// The adapter is notified right after requestList, so the cleared list is drawn while
        	// the reply is pending.
        	adapter.notifyDataSetChanged();
        }
    }

    /**
     * 上提加载机制
     */
    @Override
    public void onLoadMore() {
        // A null loader counts as idle, so the page still advances and the request is sent.
        final boolean tryLoad = loader != null && loader.tryLoad();
        if(!tryLoad){
            pager.incrementPage();
            requestList();
        }
    }
    
    /**
     * 请求列表数据
     */
    private void requestList() {
    	String subUrl = "/member_help/my_help_list";
		// TYPE_MY_ORDERS keeps the my_help_list path, and every other showType uses
		// help_others_list.
		if (showType == AssistListAdapter.TYPE_MY_ORDERS) {

		} else {
	    	subUrl = "/member_help/help_others_list";
		}
        subUrl = pager.appendPageParam(subUrl) + "&sid=" + activity.getSid();
        activity.getJSON(subUrl, new HelpListJsonHandler(this), loader, true);
    }

    /**
     * Reloads from page one on every resume, so coming back to the fragment fetches fresh data.
     */
    @Override
	public void onResume() {
		super.onResume();
		onRefresh();
	}

    /**
     * 数据加载完成
     */
    final void onDataLoaded() {
        loader.reset();//可以开始加载数据
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(CommonUtils.currentTimeText());
        // Also redraws the adapter here, after the handler has changed items.
        adapter.notifyDataSetChanged();
        activity.hideTip();
    }

    /**
     * 显示“暂时没有数据”
     */
    final void showNoRecord(String tip) {
        // The empty view lives inside rootView. Its button gets a TipClickListener, which
        // refreshes the list and hides this view again.
        tipView = rootView.findViewById(R.id.no_record_rl1);
        tipView.setVisibility(View.VISIBLE);
        Button button = (Button) tipView.findViewById(R.id.tip_button);
        button.setOnClickListener(new TipClickListener(this));
		TextView view = (TextView) tipView.findViewById(R.id.tip_text);
		view.setText(tip);
        if (!CommonUtils.isEmpty(tipView)) {
			tipView.setVisibility(View.VISIBLE);
			ImageView imgView = (ImageView) tipView.findViewById(R.id.tip_iv);
			// The tip image's background is cast to AnimationDrawable, and its animation is
			// started when there is one.
			AnimationDrawable anim = (AnimationDrawable) imgView.getBackground();
			if (anim != null) {
				anim.start();
			}
		}

		// size keeps the item count for the else branch. For example, 0 items hides the list and
		// shows the tip, 11 items turns load-more on, and 8 items shows the list but leaves
		// load-more as it was.
		int size = 0;
        if (items == null || (size = items.size()) == 0) {

			listView.setPullLoadEnable(false);
            listView.setVisibility(View.GONE);
			tipView.setVisibility(View.VISIBLE);
		}else{

			if (size > 10) {
				listView.setPullLoadEnable(true);
			}
        	listView.setVisibility(View.VISIBLE);
			tipView.setVisibility(View.GONE);
        }
    }

	/**
	 * 显示 显示列表（带空信息的）
	 */
	final void showEmptyTip(String tip) {
		// Unlike showNoRecord, this uses a NoRecordView overlay on the activity's content view,
		// created once and then reused.
		if (CommonUtils.isEmpty(tipHelper)) {
			tipHelper = new NoRecordView(getActivity().findViewById(android.R.id.content), new ReloadClickListener(this));
		}
		// An empty tip falls back to a fixed default text.
		if (CommonUtils.isEmpty((Object) tip)) {
			tipHelper.setTip("没有数据");
		} else {
			tipHelper.setTip(tip);
		}
		int size = 0;
		if (items == null || (size = items.size()) == 0) {

			listView.setPullLoadEnable(false);
			listView.setVisibility(View.GONE);
			tipHelper.show();
		}else{

			if (size > 10) {
				listView.setPullLoadEnable(true);
			}
			// When items are present only the list is made visible; the overlay is not hidden
			// here.
			listView.setVisibility(View.VISIBLE);
		}
	}

}
