/*
 * Lists and posts comments for one subject, given by subject_id and comment_type from the intent.
 * The list pages through the server with XListView pull-to-refresh and load-more, and a
 * RequestTracker whose end callback runs onLoad to stop the spinners. Posting goes through the
 * static addComment, which other screens can also call; the AddBack here greys out the send button
 * during the request and refreshes the list on success. onRefresh clears items and resets the
 * page, while onLoadMore advances it; both rely on geneItems to append the rows.
 */
package com.cydavio.student.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cydavio.student.R;
import com.cydavio.student.adapter.CommentListAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.emoji.FaceTextUtils;
import com.cydavio.student.emoji.FacePanel;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.ProcessListener;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.view.MyEditText;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends NoMenuActivity implements XListViewListener {

	/**
	 * Both ids come from the intent and are sent with every list request and new comment.
	 */
	private int subject_id;
	private int comment_type;
	MyEditText send_text_tv;
	FacePanel faceUiUtils;
	private Button send_text_bt;
	/**
	 * Rows shared with the adapter; geneItems appends to it and onRefresh clears it.
	 */
	ArrayList items = new ArrayList();
	BaseListAdapter mAdapter;
	XListView mListView;
	private PageCounter page = new PageCounter();
	/**
	 * Reports the end of each list request through onLoad and decides in onRefresh and onLoadMore
	 * whether a new request may start.
	 */
	private RequestTracker netControl;
	
	//评论创建时的回调
	 public interface AddBack{
		 void end();
		 void start();
		 void success();
	 }
	
	//兼职
	public static int TYPE_PARTTIME = 50;
	//培训
	public static int TYPE_TRAIN = 60;
	//活动
	public static int TYPE_ACTIVITY = 70;
	//话题
	public static int TYPE_TOPIC = 210;
	
	
/**
 * 添加评论
 * @param activity
 * @param back
 * @param content
 * @param subject_id
 * @param comment_type
 */
	public static void addComment(BaseActivity activity,final AddBack back,String content,
			int subject_id,int comment_type) {
		// Empty content only shows a toast; no callback of back is run.
		if(CommonUtils.isEmpty((Object) content)){
			CommonUtils.showToast(activity, "说点什么呢...");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("comment_content",content );
		params.put("subject_id",String.valueOf(subject_id));
		params.put("comment_type",String.valueOf(comment_type));
		final BaseActivity self = activity;
		// start runs before the post and end runs on every response, before success or the error
		// toast. The tracker runs end again once the request is over, also when it failed or its
		// reply was not handed to the callback.
		back.start();
		RequestTracker sending = new RequestTracker(activity);
		sending.setListener(new ProcessListener() {
			@Override
			public void endProcess() {
				back.end();
			}
		});
		activity.postJSON("/comment/add_comment",new JsonCallback() {
			
			@Override
			public void jsonLoaded(JSONObject result) {
				back.end();
				Integer status = CommonUtils.getIntSafe(result, "status");
				if(status==1){
					 back.success();
				}else{
					CommonUtils.showToast(self,
							CommonUtils.getStringSafe(result, "info"));
				}
			}
		}, params, false, sending);
	}
	
	final void addComment() {
		// Turns the box text, including emoji faces, into plain text before posting.
		String content = FaceTextUtils.toPlainText(self,send_text_tv.getText());
		AddBack back = new AddBack() {
			
			@Override
			public void success() {
				// On success the list reloads from page one and the box and face panel are
				// cleared.
				onRefresh();
				send_text_tv.setText("");
				faceUiUtils.dismissPanel();
			}
			
			@Override
			public void start() {
				setLoad(true);
			}
			
			@Override
			public void end() {
				setLoad(false);
			}
			
		};
		addComment(self, back, content, subject_id, comment_type);
	}

	private void geneItems() {
		String url = "/comment/comment_list?subject_id=" + subject_id
				+ "&comment_type=" + comment_type;
		// Adds the current page from the PageCounter, which onRefresh resets and onLoadMore
		// increments.
		url = page.appendPageParam(url);
		getJSON(url, new JsonCallback() {

			@Override
			public void jsonLoaded(JSONObject result) {
				// Status 1 adds rows, 3 means no comments yet and opens the keyboard on the input
				// box, and 4 shows the server's info text; the last two turn load-more off.
				Integer status = CommonUtils.getIntSafe(result, "status");
				if (status == 1) {
					JSONArray array = CommonUtils.getJsonArraySafe(result, "data");
					if (array == null) {
						CommonUtils.showToast(self, "数据加载有误...");
						return;
					}
					try {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = (JSONObject) array.get(i);
							TempEntity item = new TempEntity(obj);
							items.add(item);
							
						}
						// 最后一页？
						if (array.length() < 10) {
							mListView.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						CommonUtils.logException(e);
					}
				}else if(status==3){
					CommonUtils.showToast(self, "还没有任何评论，快抢个沙发吧！");
					send_text_tv.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					mListView.setPullLoadEnable(false);
				}else if(status==4){
					CommonUtils.showToast(self, CommonUtils.getStringSafe(result, "info"));
					mListView.setPullLoadEnable(false);
				}
			}
		}, netControl);
	}

	final void onLoad() {
		// Runs when the tracker ends a request, so the spinners stop and the refresh time is
		// updated.
		netControl.reset();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(CommonUtils.currentTimeText());
		hideTip();
	}

	private void initListView() {
		mListView = (XListView) findViewById(R.id.list_view);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(CommonUtils.currentTimeText());

		mAdapter = new CommentListAdapter(CommentActivity.this, items, subject_id,
				comment_type);
		mListView.setAdapter(mAdapter);
		// autoRefresh starts the first load, which is expected to reach onRefresh through the
		// listener set above.
		mListView.autoRefresh();
		mListView.setVisibility(View.VISIBLE);
	}
	
	 /**
	  * The button is disabled and greyed while a post is running, which blocks a second tap from
	  * sending the same comment again.
	  */
	 final void setLoad(boolean isLoad){
		if (isLoad) {
			send_text_bt.setBackgroundResource(R.drawable.gray_button_bg_deep);
			send_text_bt.setEnabled(!isLoad);
		} else {
			send_text_bt.setBackgroundResource(R.drawable.blue_button_bg);
			send_text_bt.setEnabled(!isLoad);
		}
	}

	private void initView() {
		netControl = new RequestTracker(this);
		netControl.setListener(new ProcessListener() {

			@Override
			public void endProcess() {
				onLoad();
			}
		});
		View v = this.getLayoutInflater().inflate(R.layout.activity_comment,
				content_layout, false);
		content_layout.addView(v);
		// 评论内容框
		send_text_tv = (MyEditText) findViewById(R.id.send_text_tv);
		send_text_bt = (Button) findViewById(R.id.send_text_bt);
		// The face panel inserts emoji into the send box and is closed again after a successful
		// post.
		faceUiUtils = new FacePanel(self, findViewById(R.id.image_face),
				send_text_tv, (LinearLayout) findViewById(R.id.faceLists));
		send_text_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addComment();
			}
		});

		initListView();
	}

	public static void startActivity(BaseActivity activity, int comment_type,
			int subject_id) {
		Intent intent = new Intent();
		intent.setClass(activity, CommentActivity.class);
		intent.putExtra("comment_type", comment_type);
		intent.putExtra("subject_id", subject_id);
		activity.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (faceUiUtils != null) {
			// When the face panel does not pass the key on, the event is reported as unhandled and
			// the default handling is skipped.
			if (!faceUiUtils.onKey(keyCode, event)) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any screen returning RESULT_OK reloads the comments from the first page.
		if (resultCode == RESULT_OK) {
			onRefresh();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("评论");
		Intent intent = getIntent();
		// Both extras must exist; otherwise a toast is shown and the activity finishes.
		if (intent.hasExtra("comment_type") && intent.hasExtra("subject_id")) {
			Bundle bundle = intent.getExtras();
			comment_type = bundle.getInt("comment_type");
			subject_id = bundle.getInt("subject_id");
		} else {
			CommonUtils.showToast(CommentActivity.this, "参数有误，无法继续！");
			this.finish();
		}
		initView();
	}

	@Override
	public void onRefresh() {
		// When the tracker's tryRefresh reports true, the call stops here and paging and items
		// stay unchanged.
		if (netControl.tryRefresh())
			return;
		// Load-more is turned back on because a previous last page may have disabled it.
		mListView.setPullLoadEnable(true);
		page.resetPage();
		items.clear();
		mAdapter.notifyDataSetChanged();
		geneItems();
	}

	@Override
	public void onLoadMore() {
		// When tryLoad reports true no new page is requested and the page number stays the same.
		if (netControl.tryLoad())
			return;
		page.incrementPage();
		geneItems();
	}

}
