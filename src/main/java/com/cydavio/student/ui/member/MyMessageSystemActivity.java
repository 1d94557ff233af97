/*
 * Shows system messages, action_type 10, in a paged pull-to-refresh list, and a long press deletes
 * one message. Paging follows the same path as the other message lists: onRefresh and onLoadMore
 * set the PageCounter, geneItems fetches and appends TempEntity rows, and onLoad ends each load.
 * The long press asks for confirmation, sends station_delete with the message id, and removes the
 * row only when the server reports status 1. The isLongClick flag, shared between the two dialog
 * buttons, keeps one delete dialog open at a time.
 */
package com.cydavio.student.ui.member;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.MessageListAdapter;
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

public class MyMessageSystemActivity extends NoMenuActivity implements
		XListViewListener {
	XListView mListView;
	MessageListAdapter mAdapter;
	/**
	 * Shared with the adapter, so every change must be followed by notifyDataSetChanged.
	 */
	ArrayList items = new ArrayList<>();
	private PageCounter page = new PageCounter();
	/**
	 * Stays null until the first status 3 response builds it.
	 */
	NoRecordView noRecord;
	private RequestTracker netControl;
	
	/**
	 * Appends the counter's current page to items rather than replacing them.
	 */
	private void geneItems() {
		getJSON(page.appendPageParam("/station_msg/show_msg_list?action_type=10"),
				new JsonCallback() {
					@Override
					public void jsonLoaded(JSONObject json) {
						// A status of 1 means data, 3 an empty list, 4 no more pages, and any
						// other value a load error.
						Integer status = CommonUtils.getIntSafe(json, "status");
						if (status == 1) {
							JSONArray arr = CommonUtils.getJsonArraySafe(json, "data");
							if (arr == null) {
								CommonUtils.showToast(MyMessageSystemActivity.this, "数据加载有误...");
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
									// before the failure stay listed.
									mAdapter.notifyDataSetChanged();
								} catch (JSONException e) {
									CommonUtils.logException(e);
								}
						} else if (status == 3) {
							// nothing to list: show the no-record view instead of the list
							if (CommonUtils.isEmpty(noRecord)) {
								// The retry handler shows the list again, asks it to refresh and
								// hides this view.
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
							CommonUtils.showToast(MyMessageSystemActivity.this,
									CommonUtils.getStringSafe(json, "info"));
							mListView.setPullLoadEnable(false);
						} else
							CommonUtils.showToast(MyMessageSystemActivity.this, "数据加载有误...");
						// Every status branch reaches this, so the list's spinners always stop.
						onLoad();
					}
				}, netControl);
	}

	/**
	 * Set when the delete dialog opens and cleared by both of its buttons, so further long presses
	 * are ignored while it is showing.
	 */
	boolean isLongClick = false;
	
	private void initListView() {
		mListView = (XListView) findViewById(R.id.list_view);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(CommonUtils.currentTimeText());
		mAdapter = new MessageListAdapter(this, items);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// position 0 is the list header
				if (position > 0 && !isLongClick) {
					isLongClick = true;
					showAlert("提示", "删除当前消息？",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									isLongClick = false;
									// Maps the list position to items, for example a long press at
									// position 3 targets items[2].
									int index = position - 1;
									// The entity is captured here, so the later remove acts on
									// this object and not on whatever sits at the index by then.
									final TempEntity temp = (TempEntity) items
											.get(index);
									getJSON("/station_msg/station_delete?station_id="
											+ temp.getId(), new JsonCallback() {
										@Override
										public void jsonLoaded(
												JSONObject json) {
											Integer status = CommonUtils
													.getIntSafe(json,
															"status");
											// The server's info text is shown whether the delete
											// succeeded or not.
											CommonUtils
													.showToast(self,
															CommonUtils
																	.getStringSafe(
																			json,
																			"info"));
											if (status == 1) {
												// The row is removed locally only when the server
												// reports status 1, removing the entry chosen at
												// the long press if it is still listed.
												items.remove(temp);
												mAdapter.notifyDataSetChanged();
											}
										}
									});
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									isLongClick = false;
								}
							});
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		// Starts the first load, shows the list and hides any no-record view left from before.
		mListView.autoRefresh();
		mListView.setVisibility(View.VISIBLE);
		if (!CommonUtils.isEmpty(noRecord))
			noRecord.hide();
	}
	
	private void initView() {
		// Created before initListView starts any load that the tracker follows.
		netControl = new RequestTracker(this);
		setView(getLayoutInflater().inflate(R.layout.x_list_view, null));
		initListView();
	}

	/**
	 * Resets the tracker, stops both indicators and updates the refresh time.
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
		setTitle("系统消息");
		initView();
	}

	@Override
	public void onLoadMore() {
		// If the tracker returns true, no page change or request happens.
		if (netControl.tryLoad())
			return;
		// The page is incremented before the fetch, so geneItems requests the following page.
		page.incrementPage();
		geneItems();
	}

	@Override
	public void onRefresh() {
		if (netControl.tryRefresh())
			return;
		page.resetPage();
		// Load-more is re-enabled because a short page or status 4 turned it off.
		mListView.setPullLoadEnable(true);
		// Old rows are cleared and the adapter is told before the first page is fetched again.
		items.clear();
		mAdapter.notifyDataSetChanged();
		geneItems();
	}
}
