/*
 * Shows a paged, pull-to-refresh list of topics whose source depends on show_type from the
 * launching intent. 1 requests /app_talk/my_partake, 2 requests /app_talk/my_attention, and
 * anything else requests /app_talk/friend_topic_list for member_id. Each request carries max_id:
 * onRefresh resets it to 0, and the first topic parsed after that sets it, so later pages are
 * asked for against that id. The RequestTracker's endProcess listener calls onLoad to stop the
 * indicators. A request-code 99 OK result reloads everything.
 */
package com.cydavio.student.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydavio.student.R;
import com.cydavio.student.adapter.MixedTopicAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.topic.TopicEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.ProcessListener;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowHeTopicActivity extends NoMenuActivity implements
		XListViewListener {

	/**
	 * show_type 0 with no member_id, so onCreate takes the no-member title branch and the request
	 * sends member_id=0.
	 */
	public static void actionStart(Context context) {
		Intent _intent = new Intent(context, ShowHeTopicActivity.class);
		_intent.putExtra("show_type", 0);
		context.startActivity(_intent);
	}

	/**
	 * The member_id extra selects the member title in onCreate and fills member_id in the
	 * friend_topic_list request.
	 */
	public static void actionStart(Context context, int member_id) {
		Intent _intent = new Intent(context, ShowHeTopicActivity.class);
		_intent.putExtra("member_id", member_id);
		_intent.putExtra("show_type", 0);
		context.startActivity(_intent);
	}

	public static void actionStartCollect(Context context) {
		Intent _intent = new Intent(context, ShowHeTopicActivity.class);
		_intent.putExtra("show_type", 2);
		context.startActivity(_intent);
	}

	public static void actionStartPartake(Context context) {
		Intent _intent = new Intent(context, ShowHeTopicActivity.class);
		_intent.putExtra("show_type", 1);
		context.startActivity(_intent);
	}

	/**
	 * Stays 0 unless a member_id extra arrives with a show_type other than 1 or 2. Only the
	 * friend_topic_list URL uses it.
	 */
	private int member_id = 0;
	/**
	 * Sent with every request; 0 marks a fresh load. For example, if a refresh's first parsed
	 * topic has id 512, every later load-more sends max_id=512 until the next refresh.
	 */
	int max_id = 0;
	ArrayList items = new ArrayList();
	BaseListAdapter mAdapter;

	XListView mListView;

	private RequestTracker netControl;

	private PageCounter page = new PageCounter();

	private int show_type = 0;

	private void geneItems() {
		// show_type picks the endpoint. Values other than 1 and 2, including the default 0, fall
		// through to friend_topic_list.
		getJSON(
				show_type == 1 ? page.appendPageParam("/app_talk/my_partake?max_id="
						+ max_id)
						: show_type == 2 ? page
								.appendPageParam("/app_talk/my_attention?max_id="
										+ max_id)
								: page.appendPageParam("/app_talk/friend_topic_list?member_id="
										+ member_id + "&max_id=" + max_id),
				new JsonCallback() {
					@Override
					public void jsonLoaded(JSONObject jsonObj) {

						Integer status = CommonUtils.getIntSafe(jsonObj, "status");
						if (status == 1) {
							JSONArray jsonArray = CommonUtils.getJsonArraySafe(jsonObj,
									"data");
							// A status-1 reply never turns load-more off, however few rows it
							// holds. Only status 3 or 4 does that, and status 3 does so without a
							// toast.
							if (!CommonUtils.isEmpty(jsonArray)) {
								for (int i = 0; i < jsonArray.length(); i++) {
									try {
										JSONObject _jsonObj = (JSONObject) jsonArray
												.get(i);
										TopicEntity entity = new TopicEntity(
												_jsonObj);
										items.add(entity);
										// the first loaded id anchors the following pages
										if (max_id == 0) {
											// If the first row fails to parse, max_id comes from
											// the first row that does parse.
											max_id = entity.getId();
										}
									} catch (JSONException e) {
										CommonUtils.logException(e);
									}
								}
								mAdapter.notifyDataSetChanged();
							}
						} else if (status == 3) {
							mListView.setPullLoadEnable(false);
						} else if (status == 4) {
							CommonUtils.showToast(self, CommonUtils.getStringSafe(jsonObj, "info"));
							mListView.setPullLoadEnable(false);
						}
					}
				}, netControl);
	}

	private void initListView() {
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
		mAdapter = new MixedTopicAdapter(self, items);
		mListView.setAdapter(mAdapter);
		mListView.autoRefresh();
		onRefresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 99 && resultCode == RESULT_OK) {
			onRefresh();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.x_list_view);
		Intent _intent = getIntent();
		if (_intent.hasExtra("show_type")) {
			show_type = _intent.getIntExtra("show_type", 0);
		}
		// Titles follow the show_type value read just above. Missing extras keep show_type at 0,
		// which leads to the member or no-member title.
		if (show_type == 1) {
			setTitle("我参与的");
		} else if (show_type == 2) {
			setTitle("我的收藏");
		} else {
			// member_id is read only in this branch, so a member_id extra sent with show_type 1 or
			// 2 is ignored.
			if (_intent.hasExtra("member_id")) {
				member_id = _intent.getIntExtra("member_id", 0);
				setTitle("蚁巢动态");
			} else {
				setTitle("我发布的");
			}
		}
		initListView();
	}

	protected void onLoad() {
		netControl.reset();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(CommonUtils.currentTimeText());
		hideTip();
	}

	@Override
	public void onLoadMore() {
		// Fetches only when tryLoad returns false. The page counter moves forward while max_id
		// keeps the anchor set by the first load.
		if (!netControl.tryLoad()) {
			page.incrementPage();
			geneItems();
		}
	}

	@Override
	public void onRefresh() {
		// max_id is cleared with the page counter so the first reply sets a new anchor; otherwise
		// a refresh would keep requesting against the old id.
		if (!netControl.tryRefresh()) {
			mListView.setPullLoadEnable(true);
			max_id = 0;
			page.resetPage();
			items.clear();
			mAdapter.notifyDataSetChanged();
			geneItems();
		}
	}
}
