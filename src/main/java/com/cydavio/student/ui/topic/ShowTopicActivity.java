/*
 * Shows one topic, its paged comment list, a more-menu with collect and share, and a reply box
 * with an emoji panel. onCreate gets the TopicEntity either from the intent or from a detail
 * request, and initView runs only once an entity exists. Comments are loaded into items by
 * getItems. When each request ends, onLoad calls showView, which turns every adapter row into a
 * child of a plain LinearLayout inside an XScrollView. Sending a reply disables the button until
 * the add-comment callbacks finish or a 5-second handler message re-enables it. A successful reply
 * then refreshes the comments from the first page.
 */
package com.cydavio.student.ui.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.CommentListAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.entity.topic.TopicEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.ProcessListener;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.CommentActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.util.ShareHelper;
import com.cydavio.student.emoji.FacePanel;
import com.cydavio.student.emoji.FaceTextUtils;
import com.cydavio.student.view.MyEditText;
import com.cydavio.student.widget.ScrollListener;
import com.cydavio.student.widget.XScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 详情页面，查看话题，评论，收藏，分享
 */
public class ShowTopicActivity extends NoMenuActivity implements ScrollListener {

	public static void actionStart(Context context, int topic_id) {
		Intent intent = new Intent(context, ShowTopicActivity.class);
		intent.putExtra("topic_id", topic_id);
		context.startActivity(intent);
	}

	/**
	 * Passing the entity lets initView run directly in onCreate without a detail request.
	 */
	public static void actionStart(Context context, TopicEntity entity) {
		Intent intent = new Intent(context, ShowTopicActivity.class);
		intent.putExtra("entity", entity);
		context.startActivity(intent);
	}
	
	TopicEntity entity;
	
	private XScrollView mScroolView;
	private LinearLayout list_comment_ll;
	private BaseListAdapter mAdapter;
	
	private RequestTracker netControl;//控制上拉刷新、下拉加载的互斥
	private PageCounter page = new PageCounter();
	ArrayList items = new ArrayList();//内容集合
	
	MyEditText send_text_tv;
	private Button send_text_bt;
	
	
	/**
	 * Requests the current page of topic comments and appends each one to items as a TempEntity.
	 * Nothing is drawn here, because the rows are only rebuilt by showView once the tracker ends
	 * the request and onLoad runs.
	 */
	private void getItems(){
		String param = "/comment/comment_list?subject_id="+entity.getId()
				+"&comment_type="+CommentActivity.TYPE_TOPIC;
		param = page.appendPageParam(param);
		getJSON(param, new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject json) {
				hideTip();
				Integer status = CommonUtils.getIntSafe(json, "status");
				if (status == 1) {
					JSONArray data = CommonUtils.getJsonArraySafe(json, "data");
					// A missing data array on status 1 shows a load-error toast and adds nothing.
					if(data==null){
						// 请求数据失败
						CommonUtils.showToast(self, "数据加载有误...");
					}else{
						TempEntity tempEntity;
						JSONObject tempJSON;
						// The try wraps the whole loop, so a JSONException on one entry drops that
						// entry and every entry after it on the page.
						try {
							for (int i=0; i<data.length(); i++) {
								tempJSON = (JSONObject) data.get(i);
								
								tempEntity = new TempEntity(tempJSON);
								items.add(tempEntity);
							}
						} catch (JSONException e) {
							CommonUtils.logException(e);
						}
					}
				} else if (status == 3) {
					// status 3 needs no handling
				} else if (status == 4) {
					CommonUtils.showToast(self,CommonUtils.getStringSafe(json, "info"));
				}
			}
		}, netControl,false);
	}
	
	
	/**
	 * Message 1 re-enables the send button even if the add-comment callbacks never arrive; start()
	 * schedules it.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				// 5秒后执行
				setLoad(false);
			}
		};
	};
	
	

	
	final void initView(){
		
		setOperating(R.drawable.ic_more, new OnClickListener() {
			@Override
			public void onClick(View v) {
				showOrHideMore();
			}
		});
		

		
		// The tracker has to exist before onRefresh is called further down in initView.
		netControl = new RequestTracker(self);
		netControl.setListener(new ProcessListener() {
			@Override
			public void endProcess() {
				onLoad();
			}
		});
		

		//分享，收藏，弹出框逻辑
		more_menu_bg_ll = findViewById(R.id.more_menu_bg_ll);
		more_menu_bg_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showOrHideMore();
			}
		});
		
		more_collect_rl = findViewById(R.id.more_collect_rl);
		more_collect_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCollect();
				showOrHideMore();
			}
		});
		more_collect_iv = (ImageView) findViewById(R.id.more_collect_iv);
		more_collect_tv = (TextView) findViewById(R.id.more_collect_tv);
		setCollectText();
		
		more_share_rl =  findViewById(R.id.more_share_rl);
		more_share_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share helper is created on the first tap and reused by later taps.
				if(CommonUtils.isEmpty(share)){
					share = new ShareHelper(self);
				}
				share.loadShareData(210,entity.getId());
				showOrHideMore();
			}
		});
		
		
		//底部list
		mScroolView = (XScrollView) findViewById(R.id.scrool_view);
		mScroolView.setPullRefreshEnable(true);
		mScroolView.setPullLoadEnable(true);
		mScroolView.setIXScrollViewListener(this);
		mScroolView.setRefreshTime(CommonUtils.currentTimeText());
		
		ViewGroup content = (ViewGroup) getLayoutInflater().inflate(
				R.layout.scrool_content_topic_detail, null);

		//话题基本信息ll
		TopicView topicView = new TopicView(self);
		
		((LinearLayout)content.findViewById(R.id.topic_info_ll)).addView(topicView.getTopicView(null,entity));
		
		mScroolView.setContentView(content);
		
		list_comment_ll = (LinearLayout) content.findViewById(R.id.list_comment_ll);
		// The adapter is never attached to a list view; showView uses it only to build row views.
		mAdapter = new CommentListAdapter(this, items,entity.getId(), CommentActivity.TYPE_TOPIC);
		
		
		//底部回复框
		send_text_tv = (MyEditText) findViewById(R.id.send_text_tv);
		send_text_bt = (Button) findViewById(R.id.send_text_bt);
		send_text_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String send_text = FaceTextUtils.toPlainText(self, send_text_tv.getText());
				CommentActivity.addComment(self, new CommentActivity.AddBack() {
					@Override
					public void success() {
						onRefresh();
						send_text_tv.setText("");
						// faceUiUtils is set at the end of initView, so it is set by the time a
						// reply can succeed.
						faceUiUtils.dismissPanel();
					}
					@Override
					public void start() {
						setLoad(true);
						// Backup timer: after 5000 ms setLoad(false) runs whether or not end() has
						// been called.
						handler.sendEmptyMessageDelayed(1, 5000);
					}
					@Override
					public void end() {
						setLoad(false);
						hideTip();
					}
				}, send_text, entity.getId(), CommentActivity.TYPE_TOPIC);
			}
		});
		
		// The first comment request starts here, before the emoji panel is built.
		onRefresh();
		
		
		faceUiUtils = new FacePanel(self,
				findViewById(R.id.image_face),
				send_text_tv,
				(LinearLayout) findViewById(R.id.faceLists));
	}
	
	FacePanel faceUiUtils;
	
	/**
	 * Called by the tracker's listener at the end of each comment request. It re-enables sending,
	 * rebuilds the comment views from items, stops both scroll indicators and resets the tracker.
	 */
	final void onLoad() {
		setLoad(false);
		showView();
		mScroolView.stopRefresh();
		mScroolView.stopLoadMore();
		mScroolView.setRefreshTime(CommonUtils.currentTimeText());
		netControl.reset();
		hideTip();
	}
	
	
	
	/**
	 * 收藏逻辑
	 */
	final void setCollect(){
		// An is_attention of 1 sends flag=2; any other value sends flag=1.
		String param = "/app_talk/talk_attention?talk_id="+entity.getId();
		if(entity.getIs_attention()==1){
			param += "&flag=2";
		}else{
			param += "&flag=1";
		}
		
		getJSON(param, new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject json) {
				Integer status = CommonUtils.getIntSafe(json, "status");
				// On success the local state flips between 1 and 2 and the label is redrawn; the
				// server's info text is shown for every status.
				if(status==1){
					if(entity.getIs_attention()==1){
						entity.setIs_attention(2);
					}else{
						entity.setIs_attention(1);
					}
					setCollectText();
				}
				CommonUtils.showToast(self, CommonUtils.getStringSafe(json, "info"));
			}
		}, true);
	}
	final void setCollectText(){
		// Any value other than 1 is shown as not collected.
		if(entity.getIs_attention()!=1){
			more_collect_iv.setImageResource(R.drawable.ic_blue_collect);
			more_collect_tv.setText("收藏");
		}else{
			more_collect_iv.setImageResource(R.drawable.ic_blue_collect_solid);
			more_collect_tv.setText("已收藏");
		}
	}
	
	
	private View more_menu_bg_ll;
	private View more_collect_rl;
	private ImageView more_collect_iv;
	private TextView more_collect_tv;
	private View more_share_rl;
	
	private boolean is_show_more = false;
	
	/**
	 * Only the true branch shows the loading tip; hiding it is left to onLoad and the add-comment
	 * end() callback.
	 */
	final void setLoad(boolean is_load){
		if(is_load){
			send_text_bt.setBackgroundResource(R.drawable.gray_button_bg_deep);
			send_text_bt.setEnabled(!is_load);
			showTip("加载中");
		}else{
			send_text_bt.setBackgroundResource(R.drawable.blue_button_bg);
			send_text_bt.setEnabled(!is_load);
		}
	}
	
	
	/**
	 * is_show_more starts false, so the first call makes the menu overlay visible and the next one
	 * hides it.
	 */
	final void showOrHideMore(){
		if(is_show_more){
			more_menu_bg_ll.setVisibility(View.GONE);
		}else{
			more_menu_bg_ll.setVisibility(View.VISIBLE);
		}
		is_show_more = !is_show_more;
	}
	
	/**
	 * Rebuilds every comment row from scratch, passing a null convertView so each row gets a fresh
	 * view; a load-more therefore redraws all earlier pages as well.
	 */
	private void showView() {
		list_comment_ll.removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			list_comment_ll.addView(mAdapter.getView(i, null,list_comment_ll));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code that returns RESULT_OK reloads the comments.
		if(resultCode == Activity.RESULT_OK){
			onRefresh();
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("详情");
		setView(R.layout.activity_topic_show);
		
		Intent intent = getIntent();
		// With only topic_id, the entity is built from the response's data object and initView
		// runs when that response arrives, not during onCreate.
		if(intent.hasExtra("entity")){
			entity = (TopicEntity) intent.getSerializableExtra("entity");
			initView();
		}else if(intent.hasExtra("topic_id")){
			int topic_id = intent.getIntExtra("topic_id", 0);
			getJSON("/app_talk/talk_detail?talk_id="+topic_id, new JsonCallback() {
				@Override
				public void jsonLoaded(JSONObject json) {
					entity = new TopicEntity(CommonUtils.getJsonObjectSafe(json, "data"));
					initView();
				}
			}, false);
		}else{
			CommonUtils.showToast(self, "参数有误，无法继续操作！");
			finish();
		}
		
	}
	
	
	@Override
	public void onRefresh() {
		// A refresh that tryRefresh does not block resets the page, clears items and removes the
		// drawn rows before fetching page one.
		if(netControl.tryRefresh()){
			return;
		}
		page.resetPage();//刷新数据始终将page置回，用以在onLoadMore中递增
		items.clear();
		list_comment_ll.removeAllViews();
		getItems();
	}

	@Override
	public void onLoadMore() {
		if(netControl.tryLoad()){
			return;
		}
		// Advances the page before fetching, so each load-more asks for the next page and appends
		// it to items.
		page.incrementPage();
		getItems();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// faceUiUtils stays null until initView runs, which in the topic_id branch is after the
		// detail response. When onKey returns false, the key is consumed and default handling is
		// skipped.
		if(faceUiUtils!=null){
			if(!faceUiUtils.onKey(keyCode, event)){
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	ShareHelper share;

}
