/*
 * Lets the user share a ShareData item with a friend. onCreate reads the item from the intent and
 * loads the friend list page by page, optionally filtered by a search keyword. Tapping a friend
 * records their member id and opens a share panel. Send posts the share with an optional comment
 * and closes the screen on success. Pull-to-refresh and load-more go through RequestTracker, and
 * every response ends in onLoad, which resets it.
 */
package com.cydavio.student.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter2.PersonListAdapter;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.util.ShareData;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.tsz.afinal.http.AjaxParams;

public class AppShareActivity extends NoMenuActivity implements View.OnClickListener,
		XListViewListener {

	// 联系人EditText，搜索按钮
	private EditText et_search_person;
	private TextView tv_search_person;
	// 防止进入activity就弹出软键盘问题
	private TextView text_notuse;

	// 好友列表信息
	private RequestTracker netControl;
	/**
	 * Holds one Map per friend with the keys member_id, nike_name and avatar. Pages are appended
	 * to it, and only onRefresh clears it.
	 */
	List listFriend;
	/**
	 * Set from the tapped row and sent as member_id. It stays 0 until a friend is tapped.
	 */
	int to_member_id = 0;
	@SuppressWarnings("rawtypes")
	PersonListAdapter adapter;
	private PageCounter page = new PageCounter();

	// 下拉列表元素
	XListView lv_friend;

	private TextView tv_friends_label;
	NoRecordView noRecord;
	
	private SimpleDraweeView share_img_iv;
	private TextView share_title_tv;
	private TextView share_text_tv;
	private EditText share_comment_et;
	
	private Button cancel_bt;
	private Button send_bt;
	
	private RelativeLayout send_rl;
	/**
	 * Tracks whether the share panel is showing. showShare and hideShare only act when the flag
	 * differs, so repeated calls do nothing, and onKeyDown reads it to decide what Back does.
	 */
	private boolean is_show_share = false;
	
	private ShareData shareEntity;
	
	/**
	 * Puts the data under the key "share_entity", which onCreate reads back with
	 * getSerializableExtra.
	 */
	public static void actionStart(Context context,ShareData shareData){
		Intent intent = new Intent();
		intent.setClass(context, AppShareActivity.class);
		intent.putExtra("share_entity", shareData);
		context.startActivity(intent);
	}
	private void hideShare(){
		if(is_show_share){
			is_show_share = !is_show_share;
			send_rl.setVisibility(View.GONE);
		}
	}
	private void intView() {
		et_search_person = (EditText) findViewById(R.id.et_search_person);
		text_notuse = (TextView) findViewById(R.id.text_notuse);
		text_notuse.requestFocus();
		tv_friends_label = (TextView) findViewById(R.id.tv_friends_label);
		tv_search_person = (TextView) findViewById(R.id.tv_search_person);
		tv_search_person.setOnClickListener(this);
		lv_friend = (XListView) findViewById(R.id.lv_friend_at);
		lv_friend.setPullRefreshEnable(true);// 设置下拉刷新的功能
		lv_friend.setPullLoadEnable(true);// 设置上拉刷新的功能
		lv_friend.setAutoLoadEnable(true);// 设置上拉自动刷新的功能
		lv_friend.setXListViewListener(this);// 设置监听器
		lv_friend.setRefreshTime(CommonUtils.currentTimeText());
		adapter = new PersonListAdapter(this, listFriend);
		lv_friend.setAdapter(adapter);
		lv_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Position 0 is ignored and position n maps to listFriend index n-1. The member_id
				// string goes through parseIntSafe.
				if(position>0){
					to_member_id = CommonUtils.parseIntSafe((String) ((Map) listFriend.get(position - 1)).get("member_id"));
					
					showShare();
				}
			}
		});
		send_rl = (RelativeLayout) findViewById(R.id.send_rl);
		share_img_iv = (SimpleDraweeView) findViewById(R.id.share_img_iv);
		share_title_tv = (TextView) findViewById(R.id.share_title_tv);
		share_text_tv = (TextView) findViewById(R.id.share_text_tv);
		share_comment_et = (EditText) findViewById(R.id.share_comment_et);
		
		cancel_bt = (Button) findViewById(R.id.cancel_bt);
		send_bt = (Button) findViewById(R.id.send_bt);
		cancel_bt.setOnClickListener(this);
		send_bt.setOnClickListener(this);
		
		send_rl.setOnClickListener(this);

	}
	/**
	 * Runs at the end of every friend-list response whatever its status. It resets the tracker so
	 * the next refresh or load-more can start, stops both list indicators and updates the refresh
	 * time.
	 */
	final void onLoad() {
		netControl.reset();
		lv_friend.stopRefresh();
		lv_friend.stopLoadMore();
		lv_friend.setRefreshTime(CommonUtils.currentTimeText());
		hideTip();
	}
	private void sendShare() {
		AjaxParams params = new AjaxParams();
		params.put("share_text", shareEntity.getText());
		params.put("share_url", shareEntity.getUrl());
		params.put("share_img", shareEntity.getImage());
		params.put("share_title", shareEntity.getTitle());
		params.put("member_id",to_member_id + "");
		// The user's comment is sent together with the shared item's text, url, image and title.
		params.put("msg_conent",share_comment_et.getText().toString());
		
		postJSON("/station_msg/add_invite", new JsonCallback() {
			@Override 
			public void jsonLoaded(JSONObject result) {
				int status = CommonUtils.getIntSafe(result, "status");
				String info = CommonUtils.getStringSafe(result, "info");
				// Status 1 shows the server's info and closes the screen. Any other status shows
				// the info as an error and keeps the panel open.
				if(status == 1){
					CommonUtils.showToast(self, info);
					finish();
				}else{
					showError(info);
				}
			}
		}, params);
	}
	final void showShare() {
		if(!is_show_share){
			is_show_share = !is_show_share;
			send_rl.setVisibility(View.VISIBLE);
			
			// The image, title and text are filled in each time the panel opens from hidden.
			loadImgesFresco(shareEntity.getImage(), share_img_iv, true);
			share_title_tv.setText(shareEntity.getTitle());
			share_text_tv.setText(shareEntity.getText());
		}
	}
	public void getItems() {
		String keyword = "";
		try {
			// If encoding fails the keyword stays "", so the request is sent without a filter.
			keyword = URLEncoder.encode( et_search_person.getText().toString()
				.trim(),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			CommonUtils.logException(e);
		}
		// page.appendPageParam adds the current page to the URL, and new rows are appended to
		// listFriend.
		getJSON(page.appendPageParam("/member_friends/friend_list?keyword="+keyword), new JsonCallback() {
					@Override
					public void jsonLoaded(JSONObject result) {
						int status = CommonUtils.getIntSafe(result, "status");
						if (status == 1) {
							Map<String, String> map;
							JSONArray array = CommonUtils.getJsonArraySafe(result, "data");
							if (array == null) {
								CommonUtils.showToast(self,"数据加载有误...");
							} else {
								JSONObject obj;
								try {
									for (int i = 0; i < array.length(); i++) {
										obj = (JSONObject) array.get(i);
										map = new HashMap<String, String>();
										map.put("member_id",CommonUtils.getStringSafe(obj, "member_id"));
										map.put("nike_name",CommonUtils.getStringSafe(obj, "nike_name"));
										map.put("avatar",CommonUtils.getStringSafe(obj, "avatar"));
										listFriend.add(map);
									}
								} catch (JSONException e) {
									CommonUtils.logException(e);
								}
								// A page of fewer than 10 rows is the last one, so load-more turns off.
								if (array.length() < 10) {
									lv_friend.setPullLoadEnable(false);
								}
								adapter.notifyDataSetChanged();
							}

						} else if (status == 11 || status == 12) {
							self.showAlert(
									CommonUtils.getStringSafe(result, "info"),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											self.doLogin(1);
										}
									});
						} else if(status == 3){ 
							// The empty-state view is created once and reused. Its click shows the
							// list again, starts an automatic refresh and hides itself.
							if(CommonUtils.isEmpty(noRecord)){
								noRecord = new NoRecordView(content_layout, new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										lv_friend.setVisibility(View.VISIBLE);
										lv_friend.autoRefresh();
										noRecord.hide();
									}
								});
							}
							noRecord.setTip(CommonUtils.getStringSafe(result, "info")).show();
							lv_friend.setVisibility(View.GONE);
 		 				}else if (status == 4) {
							CommonUtils.showToast(self,
									CommonUtils.getStringSafe(result, "info"));
							// Status 4 shows the info and turns off further load-more.
							lv_friend.setPullLoadEnable(false);
						} else {
							CommonUtils.showToast(self, "数据加载有误...");
						}
						onLoad();
					}
				}, netControl, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from request 99 with RESULT_OK reloads the list from page one.
		if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
			onRefresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_person:
			// An empty search shows a toast. Otherwise the list reloads with the keyword and the
			// soft keyboard is hidden from the focused view.
			if (et_search_person.getText().toString().trim().equals("")) {
				CommonUtils.showToast(this, "输入为空,请重新输入!");
			} else {
				onRefresh();
				
				InputMethodManager imm = (InputMethodManager) getSystemService(
		                Context.INPUT_METHOD_SERVICE);
		             // 隐藏软键盘
		        imm.hideSoftInputFromWindow(
		                         self.getCurrentFocus().getWindowToken(),
		                         InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.cancel_bt:
			hideShare();
			break;
		case R.id.send_bt:
			sendShare();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("分享给好友");
		Intent intent = getIntent();
		// Without a readable share_entity only a toast appears, and no layout, list or tracker is
		// set up.
		if(intent.hasExtra("share_entity")){
			try {
				shareEntity = (ShareData) intent.getSerializableExtra("share_entity");
			} catch (Exception e) {
				CommonUtils.showToast(self, "数据有误，无法继续操作！");
				return;
			}
			setView(R.layout.activity_app_share);
			listFriend = new ArrayList();
			netControl = new RequestTracker(this);
			intView();
			getItems();
		}else{
			CommonUtils.showToast(self, "数据有误，无法继续操作！");
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// While the panel is showing, Back only hides it and super is not called, so the activity
		// stays open.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(is_show_share){
				hideShare();
			}else{
				result = super.onKeyDown(keyCode, event);
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
		
	}
	@Override
	public void onLoadMore() {
		// A new page is requested only when netControl.tryLoad() returns false.
		if(!netControl.tryLoad()){
			page.incrementPage();
			getItems();
		}
	}

	@Override
	public void onRefresh() {
		// When tryRefresh() returns false, the list reloads from the first page. Load-more is
		// turned back on, the page counter is reset and the list is cleared and redrawn before the
		// fetch, so appended rows start from empty.
		if(!netControl.tryRefresh()){
			lv_friend.setPullLoadEnable(true);
			page.resetPage();
			listFriend.clear();
			adapter.notifyDataSetChanged();
			getItems();
		}
	}
}
