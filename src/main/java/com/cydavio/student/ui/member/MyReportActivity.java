/*
 * Shows the member's report records in a paged pull-to-refresh list. initListView sets this
 * activity as the XListView's listener and triggers autoRefresh. onRefresh resets the page counter
 * and clears the rows before calling geneItems, while onLoadMore advances the page and then calls
 * geneItems. The geneItems callback appends parsed TempEntity rows to the items list that
 * ReportAdapter shows, or shows a no-record view or a toast, depending on the response status.
 * Every response then goes through onLoad, which resets the RequestTracker and stops the list's
 * refresh and load indicators.
 */
package com.cydavio.student.ui.member;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.ReportAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.RequestTracker;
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
 * 举报记录
 * 
 */
public class MyReportActivity extends NoMenuActivity implements XListViewListener {

	XListView mListView;
	/**
	 * Rows gathered across pages; cleared in onRefresh and appended to by the geneItems callback
	 * before notifyDataSetChanged.
	 */
	ArrayList items = new ArrayList();
	BaseListAdapter mAdapter;
	/**
	 * Passed to getJSON with each request and reset in onLoad; its tryRefresh and tryLoad results
	 * decide whether a new request starts.
	 */
	private RequestTracker netControl;
	/**
	 * Reset on refresh and incremented on load more; geneItems adds its paging parameters to the
	 * request URL.
	 */
	private PageCounter page = new PageCounter();

	/**
	 * Built lazily on the first status 3 response and reused after that.
	 */
	NoRecordView noRecord;

	/**
	 * Status 1 carries rows in "data", status 3 means no records, status 4 carries a message and
	 * ends paging, and any other status shows a generic error toast.
	 */
	private void geneItems() {
		String url = "/member_info/my_report?att_type=10";
		JsonCallback callback = new JsonCallback() {

			@Override
			public void jsonLoaded(final JSONObject json) {
				Integer status = CommonUtils.getIntSafe(json, "status");
				// For example, a page of 10 rows adds 10 items and leaves load-more enabled, while
				// a page of 7 adds 7 and turns it off.
				if (status == 1) {
					JSONArray result = CommonUtils.getJsonArraySafe(json, "data");
					if (result != null) {
						try {
							for (int i = 0; i < result.length(); i++) {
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
							// A parse failure is only logged, and onLoad below still runs.
							CommonUtils.logException(e);
						}
					} else {
						CommonUtils.showToast(MyReportActivity.this, "数据加载有误...");
					}
				} else if (status == 3) {
					// The retry handler makes the list visible again, triggers autoRefresh to
					// reload, and hides the no-record view.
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
					// The list stays hidden until the retry handler or initListView shows it
					// again.
					mListView.setVisibility(View.GONE);
				} else if (status == 4) {
					// Existing rows stay in place; only further paging is stopped.
					CommonUtils.showToast(MyReportActivity.this,
							CommonUtils.getStringSafe(json, "info"));
					// 只有一页
					mListView.setPullLoadEnable(false);
				} else {
					CommonUtils.showToast(MyReportActivity.this, "数据加载有误...");
				}
				// Runs for every status, so the indicators stop and the tracker is reset whatever
				// the outcome.
				onLoad();
			}

		};
		getJSON(page.appendPageParam(url), callback, netControl);
	}

	private void initListView() {

		mListView = (XListView) findViewById(R.id.list_view);
		// Both pull gestures and automatic loading are enabled; a short page or a status 4
		// response later turns load-more off.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(CommonUtils.currentTimeText());
		// Item taps are accepted but have no effect on this list.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView aV, View view, int i,
					long l) {
			}
		});
		mAdapter = new ReportAdapter(this, items);
		mListView.setAdapter(mAdapter);
		// Starts the first load; the list is shown, and any no-record view left from earlier is
		// hidden.
		mListView.autoRefresh();
		mListView.setVisibility(View.VISIBLE);
		if (!CommonUtils.isEmpty(noRecord))
			noRecord.hide();
	}

	private void initView() {
		// Must exist before initListView, because the listener callbacks and geneItems use it.
		netControl = new RequestTracker(this);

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
		setTitle("举报");
		initView();
	}

	@Override
	public void onLoadMore() {
		// Proceeds only when tryLoad returns false; the page is advanced before the request so
		// that geneItems fetches the next page.
		if (!netControl.tryLoad()) {
			page.incrementPage();
			geneItems();
		}
	}

	@Override
	public void onRefresh() {
		// Proceeds only when tryRefresh returns false. It goes back to the first page and clears
		// the old rows, and it re-enables load-more, which an earlier short page may have turned
		// off.
		if (!netControl.tryRefresh()) {
			page.resetPage();
			items.clear();
			mAdapter.notifyDataSetChanged();
			mListView.setPullLoadEnable(true);
			geneItems();
		}
	}
}
