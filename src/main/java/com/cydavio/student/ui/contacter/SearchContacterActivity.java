/*
 * Searches the user's friends by the typed keyword and lists the matches page by page in a
 * pull-to-refresh list. The search button and the empty-view retry both go through onRefresh,
 * which clears the list and resets the page counter. Scrolling to the end goes through onLoadMore,
 * which advances the counter. Both call geneItems, which fetches one page and appends its members
 * to items, the list the adapter shows. netControl gates both entry points, since each proceeds
 * only when tryRefresh or tryLoad returns false, and onLoad resets it after every handled reply.
 * Tapping a row opens that member's profile for a result.
 */
package com.cydavio.student.ui.contacter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.cydavio.student.R;
import com.cydavio.student.adapter.FriendsAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.MemberEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.ShowMemberActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact search: finds my friends by nickname (or note); a tap on a row opens the profile.
 */
public class SearchContacterActivity extends NoMenuActivity implements View.OnClickListener, XListViewListener {

	private EditText et_search_person;
	XListView mListView;
	BaseListAdapter mAdapter;
	/**
	 * The adapter reads this same list, so every change to it is followed by notifyDataSetChanged.
	 */
	ArrayList items = new ArrayList();// 搜到的好友
	private PageCounter page = new PageCounter();
	private RequestTracker netControl;
	NoRecordView noRecord;
	View thisView;

	private void geneItems() {
		// If encoding throws, keyword stays empty and the request still goes out.
		String keyword = "";
		try {
			// Encoded because it is appended to a query string; for example, a space becomes + and
			// Chinese characters become percent-escaped UTF-8 bytes.
			keyword = URLEncoder.encode(et_search_person.getText().toString().trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			CommonUtils.logException(e);
		}
		// The counter's current page parameter is added to the address, so refresh and load-more
		// hit the same endpoint.
		getJSON(page.appendPageParam("/member_friends/friend_list?keyword=" + keyword), new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject json) {
				int status = CommonUtils.getIntSafe(json, "status");
				// 1 appends the rows, 3 shows the empty view instead of the list, 4 shows the
				// server's message and stops further loading, and anything else shows a generic
				// error.
				if (status == 1) {
					JSONArray data = CommonUtils.getJsonArraySafe(json, "data");
					if (data == null) {
						CommonUtils.showToast(self, "数据加载有误...");
					} else {
						try {
							// A JSONException stops the loop, but members added before it stay in
							// the list.
							for (int i = 0; i < data.length(); i++) {
								items.add(new MemberEntity((JSONObject) data.get(i)));
							}
						} catch (JSONException e) {
							CommonUtils.logException(e);
						}
						// Less than a page: no more to load
						if (data.length() < 10) {
							// With exactly 10 rows load-more stays enabled, so the end only shows
							// on the next request.
							mListView.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();
						noRecord.hide();
						mListView.setVisibility(View.VISIBLE);
					}
				} else if (status == 3) {// 没有搜到
					noRecord.setTip("没有找到相关的好友").show();
					mListView.setVisibility(View.GONE);
				} else if (status == 4) {
					CommonUtils.showToast(self, CommonUtils.getStringSafe(json, "info"));
					mListView.setPullLoadEnable(false);
				} else {
					CommonUtils.showToast(self, "数据加载有误...");
				}
				// Runs after every status branch, so the tracker and the list's refresh and load
				// indicators are reset whatever the reply is.
				onLoad();
			}
		}, netControl, false);
	}

	final void onLoad() {
		netControl.reset();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(CommonUtils.currentTimeText());
		hideTip();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_person:
			// Blank or spaces-only input is rejected before any request.
			if (CommonUtils.isEmpty(et_search_person.getText().toString().trim())) {
				CommonUtils.showToast(self, "请输入要搜索的昵称！");
			} else {
				onRefresh();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("搜索联系人");
		thisView = getLayoutInflater().inflate(R.layout.activity_search_contacter, content_layout, false);
		setView(thisView);
		et_search_person = (EditText) findViewById(R.id.et_search_person);
		findViewById(R.id.tv_search_person).setOnClickListener(this);
		noRecord = new NoRecordView(thisView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		netControl = new RequestTracker(this);
		mListView = (XListView) findViewById(R.id.list_view);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(CommonUtils.currentTimeText());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is the list's header
				if (position > 0) {
					// position - 1 maps the list row to items; for example, row 1 is items[0].
					MemberEntity member = (MemberEntity) items.get(position - 1);
					Intent intent = new Intent();
					intent.putExtra("id", member.getMemberId());
					// This is the list row, header included, not the index into items.
					intent.putExtra("position", position);
					intent.putExtra("nike_name", member.getNikeName());
					CommonUtils.startActivityForResultWithClass(self, intent, ShowMemberActivity.class, 0);
				}
			}
		});
		mAdapter = new FriendsAdapter(self, items, 0);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onRefresh() {
		if (!netControl.tryRefresh()) {
			// Re-enables load-more after a short page or a status 4 reply turned it off.
			mListView.setPullLoadEnable(true);
			page.resetPage();
			// The old results are cleared and shown as gone before the request, so they do not
			// linger while it runs.
			items.clear();
			mAdapter.notifyDataSetChanged();
			geneItems();
		}
	}

	@Override
	public void onLoadMore() {
		if (!netControl.tryLoad()) {
			// The page advances before the fetch, so the request asks for the next page.
			page.incrementPage();
			geneItems();
		}
	}
}
