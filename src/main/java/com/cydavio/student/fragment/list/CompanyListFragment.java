/*
 * Shows a pull-to-refresh, paged list of companies whose rows live in companyList. Refresh clears
 * the rows and resets the page, and load-more advances the page; both fetch through loadCompanies.
 * Each reply goes to CompanyListJsonListener, which fills the list and ends with finishRefresh. A
 * RequestTracker gates new requests, and longClickPosition carries the chosen row from the
 * long-press handler to the unfollow handlers.
 */
package com.cydavio.student.fragment.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.R;
import com.cydavio.student.adapter.CompanyListAdapter;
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

public class CompanyListFragment extends BaseFragment implements XListViewListener{

    BaseActivity activity;
    View rootView;

    BaseListAdapter adapter;
    ArrayList companyList = new ArrayList();

    XListView listView;
    NoRecordView errorTip;
    private RequestTracker loader;
    private PageCounter refreshState = new PageCounter();
    
    // 0=全部，1=个人关注的公司列表
    public int type = 0;
 
    
    
	@Override
    public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
        CommonUtils.logMessage("CompanyFragment.onCreateView" + this);
		rootView = inflater.inflate(R.layout.x_list_view, container, false);
		listView = (XListView) rootView.findViewById(R.id.list_view);
        activity = (BaseActivity) getActivity();
        loader = new RequestTracker(activity);
        initListView();

		return rootView;
	}
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		 CommonUtils.logMessage("CompanyFragment.onCreate" + this);
	}
	
	private void initListView() {
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(CommonUtils.currentTimeText());
        listView.setOnItemClickListener(new CompanyItemClickListener(this));

        listView.setOnItemLongClickListener(new CompanyItemLongClickListener(this));
        
        // The adapter receives type only once, here, so type must be set before onCreateView for
        // it to take effect.
        adapter = new CompanyListAdapter(activity, companyList, type);
        listView.setAdapter(adapter);
    }
	
	private void loadCompanies() {
        String uri = null;
        // Only type 1 builds a request URI; refreshState appends the page parameter to it.
        if (type == 1) {
        	// 40-关注公司
            uri = "/member_info/get_attention?att_type=40";
        }
        
        activity.setNoLogin(false);
		activity.getJSON(refreshState.appendPageParam(uri),
				new CompanyListJsonListener(this), loader, false);
	}
	
	final void finishRefresh() {
        // Resetting the tracker lets the next tryRefresh or tryLoad start a request again; the
        // JSON listener calls this after every reply.
        loader.reset();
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
        // Starts the list's refresh and undoes the error state that a status 3 reply sets: the tip
        // is hidden if it was ever created, and the list is made visible.
        listView.autoRefresh();
        if (!CommonUtils.isEmpty(errorTip)) {
            errorTip.hide();
        }
        listView.setVisibility(View.VISIBLE);
    }
    
	@Override
	public void onRefresh() {
        // A new load starts only when tryRefresh returns false. Load-more is re-enabled because a
        // previous last page may have turned it off. The rows are cleared before page one is
        // fetched so stale rows do not mix in.
        if (!loader.tryRefresh()) {
            listView.setPullLoadEnable(true);  
            refreshState.resetPage();
            companyList.clear();
            adapter.notifyDataSetChanged();
            loadCompanies();
        }
	}

	@Override
	public void onLoadMore() {
        // Uses the same gate through tryLoad; the page is advanced before the request so the reply
        // appends the next page.
        if (!loader.tryLoad()) {
            refreshState.incrementPage();
            loadCompanies();
        }	
	}


	/**
	 * Row position of the last long press, read by UnfollowDialogListener and UnfollowJsonListener
	 * as the list index plus one.
	 */
	int longClickPosition;
}
