/*
 * Shows a paged, pull-to-refresh list of messages fetched from "/station_msg/msg_list" and opens a
 * screen chosen by each message's action_type on tap. On create, though, it starts MainActivity
 * with 2 and finishes at once. When initView runs, initListView wires the list to onRefresh and
 * onLoadMore, which move the shared page counter and call geneItems. Its callback fills the shared
 * items list or shows an empty view, then onLoad stops the spinners. Results from opened screens
 * trigger onRefresh.
 */
package com.cydavio.student.ui.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.MessageSwipeAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.MainActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.SwrapListViewListener;
import com.cydavio.student.widget.SwrapXListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class MyMessageActivity extends NoMenuActivity implements SwrapListViewListener {
	
	/**
	 * onRefresh and onLoadMore skip their request when tryRefresh or tryLoad returns true; onLoad
	 * resets it after every response.
	 */
	private RequestTracker netControl;
	
	/**
	 * Reset to the first page by onRefresh, advanced by onLoadMore, and appended to the request
	 * path by geneItems.
	 */
	private PageCounter page = new PageCounter();
	
	/**
	 * Backing list shared with mAdapter; the click handler indexes it with position minus one for
	 * the header.
	 */
	ArrayList<TempEntity> items = new ArrayList<TempEntity>();
	MessageSwipeAdapter mAdapter;
	
	NoRecordView noRecord;
    
    private void geneItems(){
    	JsonCallback callback = new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject backData) {
				Integer resultCode = CommonUtils.getIntSafe(backData, "status");
				if(resultCode == 1){
					// Status 1 appends rows, so onRefresh must clear items before reloading or
					// earlier pages would repeat.
					JSONArray jArray = CommonUtils.getJsonArraySafe(backData, "data");
					if(jArray == null){
						CommonUtils.showToast(MyMessageActivity.this, "数据加载有误...");
					} else {
						try {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jsonItem = (JSONObject) jArray.get(i);
							    TempEntity item = new TempEntity(jsonItem);
							    items.add(item);
							}
							// A page of fewer than 10 rows is the last one, so load-more turns off.
							if(jArray.length() < 10) {
								mListView.setPullLoadEnable(false);
							}
							mAdapter.notifyDataSetChanged();
							mListView.setVisibility(View.VISIBLE);
						} catch (JSONException e) {
							// A malformed row only gets logged; rows before it stay added and
							// onLoad still runs.
							CommonUtils.logException(e);
						}
					}
				}else if(resultCode == 3) {
					// The empty view is built once and reused; its click hides it and restarts the
					// refresh.
					if(CommonUtils.isEmpty(noRecord)) {
						noRecord = new NoRecordView(findViewById(android.R.id.content), 
								new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mListView.startRefresh();
									noRecord.hide();
								}
						});
					}
					noRecord.setTip(CommonUtils.getStringSafe(backData, "info")).show();
					// The list is hidden while the empty view shows; initListView or a successful
					// load makes it visible again.
					mListView.setVisibility(View.GONE);
				}else if(resultCode == 4){		// 加载完毕
					CommonUtils.showToast(MyMessageActivity.this, CommonUtils.getStringSafe(backData, "info"));
					mListView.setPullLoadEnable(false);
				}else{
					CommonUtils.showToast(MyMessageActivity.this, "数据加载有误...");
				}
				// Runs for every status, so refresh and load-more indicators stop even after
				// errors.
				onLoad();
			}
		};
		String api = page.appendPageParam("/station_msg/msg_list");
		getJSON(api, callback, netControl);
    }
    
    SwrapXListView mListView;
    
    private void initListView() {
    	mListView = (SwrapXListView) findViewById(R.id.list_view);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(CommonUtils.currentTimeText());
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// position 0 is the list header
				if(position > 0){
					// For example, tapping position 3 opens the message at items index 2.
					TempEntity temp = items.get(position - 1);
					int action = CommonUtils.parseIntSafe(temp.getInfo("action_type"));
					// Each block of ten action_type values picks a target; a value outside 10 to
					// 59, including an unparsable one, does nothing.
					if(action >= 30 && action <= 39) {
						CommonUtils.startActivityForResultByClass(MyMessageActivity.this, MyMessageFriendsActivity.class, 0);
					}else if(action >= 40 && action <= 49) {
						// no screen for these message types
					}else if (action >= 50 && action <= 59) {
						CommonUtils.startActivityForResultByClass(MyMessageActivity.this, MyMessageInviteActivity.class, 0);
					}else if(action >= 20 && action <= 29) {
						// Direct messages open a dialog screen built from the sender's type, id
						// and name.
						MyMessageDialogActivity.startActivityForResult(self, 0, 
								CommonUtils.parseIntSafe(temp.getInfo("sender_type")), 
								CommonUtils.parseIntSafe(temp.getInfo("sender_user_id")), 
								temp.getInfo("sender_name"));
					}else if(action >= 10 && action <= 19) {
						CommonUtils.startActivityForResultByClass(MyMessageActivity.this, MyMessageSystemActivity.class, 0);
					}
				}
			}
		});

		mAdapter = new MessageSwipeAdapter(MyMessageActivity.this, items);
		mListView.setAdapter(mAdapter);
		mListView.startRefresh();
		// Makes the list visible and hides any earlier empty view so a re-initialised screen
		// starts from the list.
		mListView.setVisibility(View.VISIBLE);
		if(!CommonUtils.isEmpty(noRecord)) {
			noRecord.hide();
		}
    }
    
    private void initView(){
    	netControl = new RequestTracker(this);
		
		// Inflated without a parent; setView hands it to the base activity.
		View view = this.getLayoutInflater().inflate(R.layout.my_msg_list_view, null);
		setView(view);
		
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning screen reloads from page one so changes made there show up.
		onRefresh();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Redirects to MainActivity and closes this activity, so onCreate builds none of its
		// views.
		MainActivity.actionStart(self, 2);
		finish();
	}
	
	@Override
	public void onLoadMore() {
		if(netControl.tryLoad()){
			return;
		}
		page.incrementPage();
		geneItems();
	}

	@Override
	public void onRefresh() {
		if(netControl.tryRefresh()){
			return;
		}
		page.resetPage();
		// Re-enabled because a short page or status 4 turned load-more off.
		mListView.setPullLoadEnable(true);
		items.clear();
		mAdapter.notifyDataSetChanged();
		geneItems();
	}
}
