/*
 * Shows one tag's header and a pull-to-refresh, auto-loading list that mixes ad entries and topics
 * fetched page by page. onCreate takes either a TagEntity or a bare tag_id, finishes at once when
 * no id results, and otherwise runs initListView, which builds the RequestTracker and adapter and
 * then starts the first refresh. onRefresh and onLoadMore reset or advance the shared PageCounter
 * and maximum_id and then call geneItems. geneItems appends parsed entries to the shared items
 * list and can replace the header from the response. When a request ends, the tracker's listener
 * calls onLoad, which stops the list's indicators.
 */
package com.cydavio.student.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.MixedTopicAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.topic.TagEntity;
import com.cydavio.student.entity.topic.TopicAdEntity;
import com.cydavio.student.entity.topic.TopicEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.ProcessListener;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 标签详情
 */
public class ShowTagActivity extends NoMenuActivity implements XListViewListener {

	/**
	 * Opens the screen with only an id, so the header stays unfilled until the first response
	 * carries a taginfo object.
	 */
	public static void actionStart(Context context, int tag_id) {
		Intent intent = new Intent(context, ShowTagActivity.class);
		intent.putExtra("tag_id", tag_id);
		context.startActivity(intent);
	}

	/**
	 * Passing the whole entity lets onCreate fill the header at once and take tag_id from the
	 * entity.
	 */
	public static void actionStart(Context context, TagEntity entity) {
		Intent intent = new Intent(context, ShowTagActivity.class);
		intent.putExtra("entity", entity);
		context.startActivity(intent);
	}
	private int tag_id;
	TagEntity entity;
	private TextView tag_name_tv,tag_info_tv;
	private LinearLayout add_topic_ll;
	private XListView mListView;
	BaseListAdapter mAdapter;
	 private RequestTracker netControl;//控制上拉刷新、下拉加载的互斥
	 
	 /**
	  * Highest topic id received since the last refresh; it is sent with every page request and
	  * reset to 0 by onRefresh.
	  */
	 int maximum_id = 0;
	 private PageCounter page = new PageCounter();
	 ArrayList items = new ArrayList();//内容集合

	/**
	 * Builds the request from tag_id, maximum_id and the current page, then on status 1 appends
	 * that response's ads first and its topics after them. So every page that returns ad_data adds
	 * its ads to the end of the list. An entry that throws while parsing is logged and skipped,
	 * and the rest of the array is still read.
	 */
	private void geneItems() {
		getJSON(page.appendPageParam("/app_talk/tag_talk_list?tag_id="
				+ tag_id + "&maximum_id=" + maximum_id), new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject json) {
				Integer status = CommonUtils.getIntSafe(json, "status");
				if (status == 1) {
					JSONObject taginfo = CommonUtils.getJsonObjectSafe(json,
							"taginfo");
					if (!CommonUtils.isEmpty(taginfo)) {
						entity = new TagEntity(taginfo);
						setTagInfo();
					}
					JSONArray ad_data = CommonUtils.getJsonArraySafe(json,
							"ad_data");
					if (!CommonUtils.isEmpty(ad_data)) {
						TopicAdEntity topicAdEntity;
						JSONObject tempJSON;
						for (int i = 0; i < ad_data.length(); i++) {
							try {
								tempJSON = (JSONObject) ad_data.get(i);
								topicAdEntity = new TopicAdEntity(tempJSON);
								items.add(topicAdEntity);
							} catch (Exception e) {
								CommonUtils.logException(e);
							}
						}
					}
					JSONArray data = CommonUtils
							.getJsonArraySafe(json, "data");
					if (!CommonUtils.isEmpty(data)) {
						JSONObject tempJSON;
						TopicEntity topicEntity;
						for (int i = 0; i < data.length(); i++) {
							try {
								tempJSON = (JSONObject) data.get(i);
								topicEntity = new TopicEntity(tempJSON);
								items.add(topicEntity);
								// Raises maximum_id to the largest topic id received so far; for
								// topics with ids 5, 12 and 9 it ends at 12.
								if(maximum_id<topicEntity.getId()){
									maximum_id = topicEntity.getId();
								}
							} catch (JSONException e) {
								CommonUtils.logException(e);
							}
						}
					}
					// Notified for ads too, also when the response has no topics.
					mAdapter.notifyDataSetChanged();
				} else if (status == 3) {
					// status 3 needs no handling
				} else if (status == 4) {
					// Status 4 shows the server's info text; any status other than 1, 3 or 4 is
					// ignored.
					CommonUtils.showToast(self,CommonUtils.getStringSafe(json, "info"));
				}
			}
		}, netControl);
	}
	

	 /**
	  * netControl and mAdapter are created before onRefresh runs, because onRefresh calls both of
	  * them.
	  */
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
	 
	/**
	 * Does nothing while entity is empty, as it is after a tag_id-only launch until taginfo
	 * arrives.
	 */
	final void setTagInfo(){
		if(!CommonUtils.isEmpty(entity)){
			tag_name_tv.setText("#"+entity.getName()+"#");
			tag_info_tv.setText("新鲜事 "+entity.getUse_tag_count()+" 参与用户 "+entity.getUse_tag_member());
		}
	}
	 
	 @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only request code 11 combined with RESULT_OK reloads the list from the first page.
		case 11:
			if(resultCode==RESULT_OK){
				onRefresh();
			}
			break;
		}
	 }
	 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("标签");
		setView(R.layout.activity_tag_show);

		tag_name_tv = (TextView)findViewById(R.id.tag_name_tv);
		tag_info_tv = (TextView)findViewById(R.id.tag_info_tv);
		
		add_topic_ll = (LinearLayout)findViewById(R.id.add_topic_ll);
		add_topic_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored until a tag entity exists; a plate_id of 0 opens the publish screen with
				// the tag name only.
				if(!CommonUtils.isEmpty(entity)){
					if(entity.getPlate_id()==0){
						PublishedActivity.actionStart(self, entity.getName());
					}else{
						PublishedActivity.actionStart(self, entity.getPlate_id(), entity.getName());
					}
				}
			}
		});
		
		Intent intent = getIntent();
		// The entity extra wins over tag_id when both are present.
		if(intent.hasExtra("entity")){
			entity = (TagEntity) intent.getSerializableExtra("entity");
			tag_id = entity.getId();
			setTagInfo();
		}else if(intent.hasExtra("tag_id")){
			tag_id = intent.getIntExtra("tag_id", 0);
		}
		// A missing or zero id closes the screen, and initListView is never run, so netControl and
		// the list stay unset.
		if(tag_id==0){
			CommonUtils.showToast(self, "参数有误，无法继续操作！");
			finish();
		}else{
			initListView();
		}
	}

	/**
	 * Runs through the tracker's endProcess listener when a request ends; it resets the tracker so
	 * the next refresh or load can proceed.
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
		// When tryLoad returns true, the call returns without changing the page or sending a
		// request.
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
		maximum_id = 0;//刷新数据清空最大ID值
		page.resetPage();//刷新数据始终将page置回，用以在onLoadMore中递增
		// The list is emptied and redrawn before the request is sent, so old rows do not stay
		// visible during the reload.
		items.clear();
		mAdapter.notifyDataSetChanged();
		geneItems();
	}
}
