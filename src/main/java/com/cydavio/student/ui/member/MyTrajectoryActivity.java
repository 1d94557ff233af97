/*
 * Shows the member's browsing trajectory as a paged pull-to-refresh list whose rows open the
 * browsed part-time item. initListView sets this activity as the XListView's listener and triggers
 * autoRefresh. onRefresh resets the page counter and clears the rows, while onLoadMore advances
 * the page, and both then call geneItems. The geneItems callback fills the shared items list shown
 * by MeTrajectoryAdapter, or shows a no-record view or a toast, depending on the status field.
 * Every response then goes through onLoad, which resets the RequestTracker and stops the list
 * indicators.
 */
package com.cydavio.student.ui.member;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.MeTrajectoryAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.ShowParttimeActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 我的足迹
 * 
 */
public class MyTrajectoryActivity extends NoMenuActivity implements XListViewListener {

	XListView mListView;
	/**
	 * Holds the rows of every page loaded since the last refresh; the item click handler indexes
	 * into it.
	 */
	ArrayList items = new ArrayList();
	BaseListAdapter mAdapter;
	/**
	 * Gates new requests through tryRefresh and tryLoad, goes with each getJSON call, and is reset
	 * in onLoad.
	 */
	private RequestTracker netControl;
	/**
	 * Moved to the first page on refresh and forward on load more; appendPageParam adds its state
	 * to the URL.
	 */
	private PageCounter page = new PageCounter();

	/**
	 * Created on the first status 3 response and reused after that.
	 */
	NoRecordView noRecord;

	/**
	 * The response status picks the branch: 1 appends rows from "data", 3 shows the no-record
	 * view, 4 shows the server message and stops paging, and anything else shows a generic error.
	 */
	private void geneItems() {
		String url = "/member_info/get_trajectory";
		JsonCallback callback = new JsonCallback() {

			@Override
			public void jsonLoaded(final JSONObject json) {
				Integer status = CommonUtils.getIntSafe(json, "status");
				// For example, 4 returned rows are appended and load-more is turned off, while 10
				// rows keep it enabled.
				if (status == 1) {
					JSONArray result = CommonUtils.getJsonArraySafe(json, "data");
					if (result != null) {
						try {
							for (int i = 0; i < result.length(); i++) {
								// Each element is cast to a JSONObject; a parse error is caught
								// below and logged.
								JSONObject obj = (JSONObject) result.get(i);
								TempEntity entity = new TempEntity(obj);
								items.add(entity);
							}
							// 只有一页
							if (result.length() < 10) {
								// A response of fewer than 10 rows is the last page.
								mListView.setPullLoadEnable(false);
							}
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							CommonUtils.logException(e);
						}
					} else {
						CommonUtils.showToast(MyTrajectoryActivity.this, "数据加载有误...");
					}
				} else if (status == 3) {
					// Tapping the no-record view makes the list visible again, triggers
					// autoRefresh to retry, and hides the view itself.
					if (CommonUtils.isEmpty(noRecord)) {
						noRecord = new NoRecordView(findViewById(android.R.id.content),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mListView.setVisibility(View.VISIBLE);
										mListView.autoRefresh();
										noRecord.hide();
									}
								});
					}
					noRecord.setTip(CommonUtils.getStringSafe(json, "info")).show();
					// The list is hidden while the no-record tip is showing.
					mListView.setVisibility(View.GONE);
				} else if (status == 4) {
					// Rows loaded earlier remain; further paging is disabled.
					CommonUtils.showToast(MyTrajectoryActivity.this,
							CommonUtils.getStringSafe(json, "info"));
					// 只有一页
					mListView.setPullLoadEnable(false);
				} else {
					CommonUtils.showToast(MyTrajectoryActivity.this, "数据加载有误...");
				}
				// Reached on every branch, so the indicators and the tracker are always reset
				// after a response.
				onLoad();
			}

		};
		getJSON(page.appendPageParam(url), callback, netControl);
	}

	private void initListView() {

		mListView = (XListView) findViewById(R.id.list_view);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(CommonUtils.currentTimeText());
		// Because of the list header, row index i maps to items[i - 1]. For example, a tap at i =
		// 3 opens item 2, and a tap on the header at i = 0 gives -1 and is ignored.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView aV, View view, int i,
					long l) {
				// 第一项是列表头
				int position = i - 1;
				if (position >= 0) {

					TempEntity entity = (TempEntity) items.get(position);
					// Opens ShowParttimeActivity with the entry's browse_target_id parsed to an
					// int.
					CommonUtils.startActivityWithId((Context) MyTrajectoryActivity.this,
							ShowParttimeActivity.class, CommonUtils
							.parseIntSafe(entity.getInfo("browse_target_id")));
				}
			}
		});
		mAdapter = new MeTrajectoryAdapter(this, items);
		mListView.setAdapter(mAdapter);
		// Triggers the first load, shows the list and hides any no-record view left from before.
		mListView.autoRefresh();
		mListView.setVisibility(View.VISIBLE);
		if (!CommonUtils.isEmpty(noRecord))
			noRecord.hide();
	}

	private void initView() {
		// Created first, because the list callbacks and geneItems use it.
		netControl = new RequestTracker(this);

		// Inflated with no parent; setView places it in the activity.
		View mContentView = getLayoutInflater().inflate(R.layout.x_list_view, null);
		setView(mContentView);

		initListView();
	}

	final void onLoad() {
		netControl.reset();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(CommonUtils.currentTimeText());
		hideTip();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.my_meun_track));
		initView();
	}

	@Override
	public void onLoadMore() {
		// A new page is requested only when tryLoad returns false; the counter is incremented
		// first so that the URL names the next page.
		if (!netControl.tryLoad()) {
			page.incrementPage();
			geneItems();
		}
	}

	@Override
	public void onRefresh() {
		// When tryRefresh returns false, the page counter, the rows and the adapter are cleared
		// and load-more is re-enabled before the first page is requested again.
		if (!netControl.tryRefresh()) {
			page.resetPage();
			items.clear();
			mAdapter.notifyDataSetChanged();
			mListView.setPullLoadEnable(true);
			geneItems();
		}
	}
}
