/*
 * Shows a paged ranking list from the good_list endpoint in a pull-to-refresh XListView. initView
 * builds the adapter over the shared items list and starts an automatic refresh. A refresh resets
 * the page, clears the items and re-enables load-more, while load-more advances the page. Both go
 * through the RequestTracker before calling getGoodList, which appends the returned rows. Every
 * response, whatever its status, ends in onLoad, which resets the tracker and stops the list's
 * refresh and load indicators.
 */
package com.cydavio.student.ui.assist;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.R;
import com.cydavio.student.entity.assist.RankEntity;
import com.cydavio.student.friends.assist.RankAdapter;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.ShowMemberActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜
 */
public class RankActivity extends NoMenuActivity implements XListViewListener {
	ArrayList<RankEntity> items = new ArrayList<RankEntity>();
	NoRecordView noRecord;
	XListView lv_activity_assist;
	private RankAdapter rankAdapter;
	private RequestTracker netControl;
	private PageCounter page = new PageCounter();

	/**
	 * List列表初始化
	 */
	final void initData(JSONArray josnresult) throws JSONException {
		for (int i = 0; i < josnresult.length(); i++) {
			RankEntity entity = new RankEntity(josnresult.getJSONObject(i));
			items.add(entity);
		}
		rankAdapter.notifyDataSetChanged();
		lv_activity_assist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// position 0 is the list header
				if (position > 0) {
					String name = ((RankEntity) items.get(position - 1)).getNike_name();
					int memberId = ((RankEntity) items.get(position - 1)).getMemberId();
					ShowMemberActivity.actionStart(RankActivity.this, memberId, name);
				}
			}
		});
	}

	private void initView() {
		// Tracks the refresh and load requests; onLoad resets it after each response.
		netControl = new RequestTracker(this);
		lv_activity_assist.setPullRefreshEnable(true);
		lv_activity_assist.setPullLoadEnable(true);
		lv_activity_assist.setAutoLoadEnable(true);
		lv_activity_assist.setXListViewListener(this);
		lv_activity_assist.setRefreshTime(CommonUtils.currentTimeText());
		// autoRefresh is called before the adapter exists, which is why onRefresh null-checks
		// rankAdapter.
		lv_activity_assist.autoRefresh();
		rankAdapter = new RankAdapter(items, this);
		lv_activity_assist.setAdapter(rankAdapter);
	}

	/**
	 * 加载完成
	 */
	final void onLoad() {
		// Resetting the tracker lets the next refresh or load-more go through.
		netControl.reset();
		lv_activity_assist.stopRefresh();
		lv_activity_assist.stopLoadMore();
		lv_activity_assist.setRefreshTime(CommonUtils.currentTimeText());
		rankAdapter.notifyDataSetChanged();
		hideTip();
	}

	/**
	 * 获取排行列表
	 */
	public void getGoodList() {
		getJSON(page.appendPageParam("/member_help/good_list"), new JsonCallback() {

			@Override
			public void jsonLoaded(JSONObject json) {
				int code = CommonUtils.getIntSafe(json, "status");
				if (code == 1) {
					try {
						JSONObject data = CommonUtils.getJsonObjectSafe(json, "data");
						// An empty page adds no rows. Parse errors are caught and logged, and
						// onLoad still runs afterwards.
						JSONArray josnresult = data.getJSONArray("good_list");
						// An empty page adds no rows but still reaches onLoad below.
						if (josnresult.length() != 0) {
							initData(josnresult);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (code == 3) {
					// The empty-state view is created once and reused. Its retry shows the list
					// again, refreshes it and hides itself.
					if (CommonUtils.isEmpty(noRecord)) {
						noRecord = new NoRecordView(findViewById(android.R.id.content), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								lv_activity_assist.setVisibility(View.VISIBLE);
								lv_activity_assist.autoRefresh();
								noRecord.hide();
							}
						});
					}
					noRecord.setTip(CommonUtils.getStringSafe(json, "info")).show();
					lv_activity_assist.setVisibility(View.GONE);
				} else if (code == 4) {
					CommonUtils.showToast(RankActivity.this, CommonUtils.getStringSafe(json, "info"));
					// Status 4 stops further paging until the next refresh re-enables it.
					lv_activity_assist.setPullLoadEnable(false);
				} else {
					CommonUtils.showToast(RankActivity.this, "数据加载有误...");
				}
				onLoad();
			}

		}, netControl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.assist_rank));
		View view = getLayoutInflater().inflate(R.layout.fragment_assistlist, content_layout, false);
		setView(view);
		lv_activity_assist = (XListView) view.findViewById(R.id.lv_activity_creditlist);
		initView();

	}

	@Override
	public void onLoadMore() {
		// Proceeds only when tryLoad returns false; the page is advanced before the request is
		// built.
		if (!netControl.tryLoad()) {
			page.incrementPage();
			getGoodList();
		}
	}

	@Override
	public void onRefresh() {
		// A refresh restarts at the first page with an empty list and load-more turned back on.
		if (!netControl.tryRefresh()) {
			lv_activity_assist.setPullLoadEnable(true);
			page.resetPage();
			items.clear();
			if (rankAdapter != null) {
				rankAdapter.notifyDataSetChanged();
			}
			getGoodList();
		}
	}

}
