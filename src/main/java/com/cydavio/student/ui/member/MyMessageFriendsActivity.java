/*
 * Shows the user's friend requests, messages of action_type 30, in a pull-to-refresh list, and
 * opens the sender's profile when a row is tapped. onRefresh and onLoadMore set the shared
 * PageCounter and then call geneItems. Its callback appends parsed TempEntity rows to items, turns
 * load-more off, or swaps the list for a NoRecordView, and each branch ends in onLoad to stop the
 * list's spinners and reset the tracker. An "ignore all" action sends a clear request and then
 * refreshes. setView must run before initListView so that findViewById can find the list.
 */
package com.cydavio.student.ui.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.FriendRequestAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.ShowMemberActivity;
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

public class MyMessageFriendsActivity extends NoMenuActivity implements
		XListViewListener {
	XListView mListView;
	BaseListAdapter mAdapter;
	/**
	 * Backs the adapter directly, so every add or clear here must be followed by
	 * notifyDataSetChanged. geneItems only appends, which is why onRefresh empties it first.
	 */
	ArrayList items = new ArrayList<>();
	private PageCounter page = new PageCounter();
	/**
	 * Stays null until the first status 3 response builds it and is reused after that, so callers
	 * test isEmpty before hiding it.
	 */
	NoRecordView noRecord;
	private RequestTracker netControl;

	/**
	 * Fetches whichever page the counter holds, because appendPageParam adds it to the URL. The
	 * parsed rows go after the existing ones.
	 */
	private void geneItems() {
		getJSON(page.appendPageParam("/station_msg/show_msg_list?action_type=30"),
				new JsonCallback() {
					@Override
					public void jsonLoaded(JSONObject json) {
						// The server's status selects the branch: 1 is data, 3 is an empty list, 4
						// is no more pages, and anything else is a load error.
						Integer status = CommonUtils.getIntSafe(json, "status");
						if (status == 1) {
							JSONArray arr = CommonUtils.getJsonArraySafe(json, "data");
							if (arr == null) {
								CommonUtils.showToast(MyMessageFriendsActivity.this, "数据加载有误...");
							} else
								try {
									for (int i = 0; i < arr.length(); i++) {
										JSONObject obj = (JSONObject) arr.get(i);
										TempEntity item = new TempEntity(obj);
										items.add(item);
									}
									// A page of fewer than 10 rows is the last one, so load-more turns off.
									if (arr.length() < 10)
										mListView.setPullLoadEnable(false);
									// This is skipped if parsing throws, although rows added
									// before the failing element stay in items.
									mAdapter.notifyDataSetChanged();
								} catch (JSONException e) {
									CommonUtils.logException(e);
								}
						} else if (status == 3) {
							// nothing to list: show the no-record view instead of the list
							if (CommonUtils.isEmpty(noRecord)) {
								// The retry handler shows the list again and asks it to refresh
								// before hiding this view.
								noRecord = new NoRecordView(
										findViewById(android.R.id.content), new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												mListView.setVisibility(View.VISIBLE);
												mListView.autoRefresh();
												noRecord.hide();
											}
										});
							}
							noRecord.setTip(CommonUtils.getStringSafe(json, "info")).show();
							mListView.setVisibility(View.GONE);
						} else if (status == 4) {
							// no further pages
							CommonUtils.showToast(MyMessageFriendsActivity.this,
									CommonUtils.getStringSafe(json, "info"));
							mListView.setPullLoadEnable(false);
						} else
							CommonUtils.showToast(MyMessageFriendsActivity.this, "数据加载有误...");
						// Runs after every status branch, so the refresh and load-more indicators
						// stop even on errors.
						onLoad();
					}
				}, netControl);
	}

	private void initListView() {
		mListView = (XListView) findViewById(R.id.list_view);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(CommonUtils.currentTimeText());
		// The adapter shares the same items list that geneItems fills.
		mAdapter = new FriendRequestAdapter(this, items);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				TempEntity tmp = (TempEntity) items.get(position -1);
				Intent intent = new Intent();
				intent.putExtra("id",
						CommonUtils.parseIntSafe(tmp.getInfo("sender_user_id")));
				// The raw list position includes the header, so the first request row sends 1.
				intent.putExtra("position", position);
				intent.putExtra("nike_name", tmp.getInfo("sender_name"));
				CommonUtils.startActivityForResultWithClass(MyMessageFriendsActivity.this, intent,
						ShowMemberActivity.class, 0);
			}
		});
		// Starts the first load. The list is also made visible and any earlier no-record view is
		// hidden.
		mListView.autoRefresh();
		mListView.setVisibility(View.VISIBLE);
		if (!CommonUtils.isEmpty(noRecord))
			noRecord.hide();
	}

	private void initView() {
		// Created before initListView so that it exists by the time loads and their callbacks use
		// it.
		netControl = new RequestTracker(this);
		setView(getLayoutInflater().inflate(R.layout.x_list_view, null));
		setOperating("忽略所有", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the user confirms, the list refreshes once the clear request answers,
				// whatever its status, and the server's info text is shown.
				showAlert("您确定忽略所有的好友申请吗？",  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Unlike geneItems, this request is not given the tracker.
						getJSON("/station_msg/clear_read?action_type=30", new JsonCallback() {
							@Override
							public void jsonLoaded(JSONObject json) {
								mListView.autoRefresh();
								CommonUtils.showToast(MyMessageFriendsActivity.this, CommonUtils.getStringSafe(json, "info"));
							}
						});			
					}
				});
			}
		});
		initListView();
	}
	
	/**
	 * Clears the tracker, stops both list indicators and stamps the refresh time, ready for the
	 * next pull.
	 */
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
		setTitle("好友申请");
		initView();
	}

	@Override
	public void onLoadMore() {
		// When the tracker reports true, the call returns without changing the page or sending a
		// request.
		if (netControl.tryLoad())
			return;
		// The page advances before the request, so geneItems asks for the next page.
		page.incrementPage();
		geneItems();
	}

	@Override
	public void onRefresh() {
		if (netControl.tryRefresh())
			return;
		page.resetPage();
		// Load-more is turned back on because a short page or status 4 may have turned it off.
		mListView.setPullLoadEnable(true);
		// Old rows are cleared and the adapter notified before the new first page arrives.
		items.clear();
		mAdapter.notifyDataSetChanged();
		geneItems();
	}
}
