/*
 * Shows a paged, pull-to-refresh list of members who praised one topic, fetched from
 * /app_talk/get_praise_list with the topic_id from the launching intent. Tapping a row opens that
 * member's page. The title counts praise_num from the intent, not the rows loaded. Refresh and
 * load-more lead to geneItems, which appends SmallMemberEntity rows to the items list shared with
 * the adapter. The RequestTracker's endProcess listener calls onLoad to reset the tracker and stop
 * the indicators.
 */
package com.cydavio.student.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.MemberAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.SmallMemberEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.ProcessListener;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.ShowMemberActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PraiseListActivity extends NoMenuActivity implements
		XListViewListener {

	ArrayList items = new ArrayList();
	BaseListAdapter mAdapter;
	XListView mListView;
	private RequestTracker netControl;
	private PageCounter page = new PageCounter();
	private int praise_num;

	private int topic_id;

	/**
	 * onCreate reads both extras. A missing one leaves its field at 0, giving topic_id=0 in the
	 * request or 0 in the title.
	 */
	public static void actionStart(Context context, int topic_id, int praise_num) {
		Intent intent = new Intent(context, PraiseListActivity.class);
		intent.putExtra("topic_id", topic_id);
		intent.putExtra("praise_num", praise_num);
		context.startActivity(intent);
	}

	/**
	 * Status 1 appends rows, 3 and 4 show the reply's info text and disable load-more, and any
	 * other status leaves the list as it is.
	 */
	private void geneItems() {
		getJSON(
				page.appendPageParam("/app_talk/get_praise_list?topic_id="
						+ topic_id), new JsonCallback() {
					@Override
					public void jsonLoaded(JSONObject jsonObj) {
						Integer status = CommonUtils.getIntSafe(jsonObj, "status");
						if (status == 1) {
							JSONArray jsonArray = CommonUtils.getJsonArraySafe(jsonObj,
									"data");
							// When the data array is reported empty, no rows are added and
							// load-more stays enabled.
							if (!CommonUtils.isEmpty(jsonArray)) {
								// A row that fails to parse is logged and skipped, while the
								// short-page check below still counts it. For example, 10 rows
								// with one bad row add 9 rows and keep load-more on.
								for (int i = 0; i < jsonArray.length(); i++) {
									try {
										JSONObject _jsonObj = (JSONObject) jsonArray
												.get(i);
										SmallMemberEntity entity = new SmallMemberEntity(
												_jsonObj);
										items.add(entity);
									} catch (JSONException e) {
										CommonUtils.logException(e);
									}
								}
								// A page of fewer than 10 members is the last one, so load-more
								// stops there.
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
		// Built before any request, because onRefresh and onLoadMore consult it and geneItems
		// hands it to getJSON.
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
		mAdapter = new MemberAdapter(self, items);
		mListView.setAdapter(mAdapter);

		// Row positions run one ahead of items, so tapping position 3 opens the member at
		// items.get(2).
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				// position 0 is the list header
				SmallMemberEntity entity = (SmallMemberEntity) items
						.get(position - 1);
				ShowMemberActivity.actionStart(self, entity.getMember_id(),
						entity.getNike_name());
			}
		});
		mListView.autoRefresh();
		onRefresh();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.x_list_view);
		Intent intent = getIntent();
		// The hasExtra checks keep the field defaults of 0 when an extra is absent.
		if (intent.hasExtra("praise_num")) {
			praise_num = intent.getIntExtra("praise_num", 0);
		}
		if (intent.hasExtra("topic_id")) {
			topic_id = intent.getIntExtra("topic_id", 0);
		}
		// Built from the launch value, so the title does not change as rows load or refresh.
		setTitle(new StringBuilder().append(praise_num).append("人觉得很赞")
				.toString());
		initListView();
	}

	/**
	 * Shared end point for both kinds of request, so it stops both the refresh and load-more
	 * indicators.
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
		// The page counter moves forward only when tryLoad returns false, just before the request
		// for that page.
		if (!netControl.tryLoad()) {
			page.incrementPage();
			geneItems();
		}
	}

	@Override
	public void onRefresh() {
		// Load-more is re-enabled because an earlier short page or status 3 or 4 may have disabled
		// it. The counter and rows are cleared before page one is requested again.
		if (!netControl.tryRefresh()) {
			mListView.setPullLoadEnable(true);
			page.resetPage();
			items.clear();
			mAdapter.notifyDataSetChanged();
			geneItems();
		}
	}
}
