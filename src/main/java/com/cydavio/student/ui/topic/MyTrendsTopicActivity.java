/*
 * Shows a paged, pull-to-refresh list of topic trend entries fetched from
 * /app_talk/my_topic_trends, and opens the matching topic when a row is tapped. onCreate clears
 * the TAG_TOPIC_TRENDS red-dot entry, then builds the list, which issues the first request at
 * once. Refresh and load-more both lead to geneItems, which appends parsed TrendsEntity rows to
 * items, the same list the adapter was given. The RequestTracker's endProcess listener calls
 * onLoad to reset the tracker and stop the list indicators.
 */
package com.cydavio.student.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.adapter2.TrendsAdapter;
import com.cydavio.student.entity.topic.TrendsEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.ProcessListener;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.util.RedDotManager;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTrendsTopicActivity extends NoMenuActivity implements XListViewListener {

	ArrayList items = new ArrayList();
	BaseListAdapter mAdapter;
	XListView mListView;
	private RequestTracker netControl;
	private PageCounter page = new PageCounter();

	/**
	 * Uses plain startActivity with no extras, so this screen never returns a result to its
	 * caller.
	 */
	public static void actionStart(Context application) {
		Intent intent = new Intent(application, MyTrendsTopicActivity.class);
		application.startActivity(intent);
	}

	/**
	 * Requests the page held in page and handles the reply by status. Status 1 appends rows, 3 and
	 * 4 show the reply's info text and turn load-more off, and any other status changes nothing.
	 * netControl goes along with the request, tying it to the tracker whose endProcess listener
	 * calls onLoad.
	 */
	private void geneItems() {
		getJSON(page.appendPageParam("/app_talk/my_topic_trends"),
				new JsonCallback() {
					@Override
					public void jsonLoaded(JSONObject jsonObj) {
						Integer status = CommonUtils.getIntSafe(jsonObj, "status");
						if (status == 1) {
							JSONArray jsonArray = CommonUtils.getJsonArraySafe(jsonObj,
									"data");
							// When CommonUtils.isEmpty reports the data array empty, nothing is
							// appended and the load-more switch keeps its current state.
							if (!CommonUtils.isEmpty(jsonArray)) {
								// A row that throws JSONException is logged and skipped, but the
								// size check below still uses the array length. So a 10-row page
								// with one bad row adds 9 rows and keeps load-more on.
								for (int i = 0; i < jsonArray.length(); i++) {
									try {
										JSONObject _jsonObj = (JSONObject) jsonArray
												.get(i);
										TrendsEntity entity = new TrendsEntity(
												_jsonObj);
										items.add(entity);
									} catch (JSONException e) {
										CommonUtils.logException(e);
									}
								}
								// A page of fewer than 10 rows is the last one, so load-more turns off.
								if (jsonArray.length() < 10) {
									mListView.setPullLoadEnable(false);
								}
								mAdapter.notifyDataSetChanged();
							}
						} else if (status == 3) {
							mListView.setPullLoadEnable(false);
							CommonUtils.showToast(self, CommonUtils.getStringSafe(jsonObj, "info"));
						} else if (status == 4) {
							CommonUtils.showToast(self, CommonUtils.getStringSafe(jsonObj, "info"));
							mListView.setPullLoadEnable(false);
						}
					}
				}, netControl);
	}

	private void initListView() {
		// The tracker is built before any request, because onRefresh and onLoadMore consult it and
		// geneItems passes it to getJSON.
		netControl = new RequestTracker(self);
		netControl.setListener(new ProcessListener() {

			@Override
			public void endProcess() {
				onLoad();
			}
		});
		mListView = (XListView) findViewById(R.id.list_view);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(CommonUtils.currentTimeText());
		// The adapter holds the items list itself, so rows change by editing items and then
		// calling notifyDataSetChanged.
		mAdapter = new TrendsAdapter(self, items);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				// position 0 is the list header
				TrendsEntity entity = (TrendsEntity) items.get(position - 1);
				ShowTopicActivity
						.actionStart(self, entity.getTopic_id());
			}
		});
		mListView.autoRefresh();
		// Issues the first page request directly at startup.
		onRefresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with request code 99 and RESULT_OK reloads the list from the first page.
		if (requestCode == 99 && resultCode == RESULT_OK) {
			onRefresh();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.x_list_view);
		setTitle("与我相关");
		setOperating("我参与的", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowHeTopicActivity.actionStartPartake(self);
			}
		});
		redDot2Utils.clear(RedDotManager.TAG_TOPIC_TRENDS);
		initListView();
	}

	/**
	 * Shared end point for refresh and load-more requests, so it stops both indicators whichever
	 * one was running.
	 */
	protected void onLoad() {
		netControl.reset();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(CommonUtils.currentTimeText());
		hideTip();
	}

	@Override
	public void onLoadMore() {
		// Fetches only when tryLoad returns false; the page counter moves forward before geneItems
		// so the request asks for the next page.
		if (!netControl.tryLoad()) {
			page.incrementPage();
			geneItems();
		}
	}

	@Override
	public void onRefresh() {
		// Load-more is switched back on because a short page or a status 3 or 4 may have turned it
		// off. The counter and rows are then cleared before the first page is fetched again.
		if (!netControl.tryRefresh()) {
			mListView.setPullLoadEnable(true);
			page.resetPage();
			items.clear();
			mAdapter.notifyDataSetChanged();
			geneItems();
		}
	}
}
