/*
 * Lets the user pick a person to @-mention, either from a paged friend list or from a nickname
 * search, with flag choosing which one getItems requests. Each response fills listPerson, which
 * the adapter shows, while friend-list rows are also kept in listFriend so that emptying the
 * search box can restore them without a request. A new request starts only when netControl's
 * tryRefresh or tryLoad returns false, and onLoad resets the tracker after every response. The
 * chosen person goes back to the caller as a Bundle under AT; back navigation sends empty strings
 * instead.
 */
package com.cydavio.student.ui.topic;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter2.PersonListAdapter;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ATPerson extends NoMenuActivity implements View.OnClickListener,XListViewListener {
	private EditText et_search_person;
	TextView tv_friends_label;
	private TextView tv_search_person;
	private RequestTracker netControl;
	private PageCounter page = new PageCounter();
	private TextView text_notuse;
	public static final String AT = "AT";
	XListView lv_friend;
	NoRecordView noRecord;
	View view;
	PersonListAdapter adapter;
	/**
	 * Rows shown by the adapter, each a Map of member_id, nike_name and avatar strings; the
	 * adapter holds this same list, so it is cleared and refilled in place rather than replaced.
	 */
	List listPerson;
	/**
	 * Cache of friend-list rows only, used to refill listPerson when the search box is emptied.
	 */
	List listFriend;
	public static final int BACK_TO_PUBLIC_AT = 13;
	/**
	 * A value of 1 loads the friend list and 2 loads a nickname search; getItems picks the URL and
	 * the label from it.
	 */
	int flag = 1;
	
	public static void actionStart(BaseActivity ctx) {
		Intent it = new Intent(ctx, ATPerson.class);
		ctx.startActivityForResult(it, BACK_TO_PUBLIC_AT);
	}

	private void intView() {
		et_search_person = (EditText) findViewById(R.id.et_search_person);
		detectorText(et_search_person);
		// 设置默认焦点
		text_notuse = (TextView) findViewById(R.id.text_notuse);
		text_notuse.requestFocus();
		tv_friends_label = (TextView) findViewById(R.id.tv_friends_label);
		tv_search_person = (TextView) findViewById(R.id.tv_search_person);
		tv_search_person.setOnClickListener(this);
		
		lv_friend = (XListView) findViewById(R.id.lv_friend_at);
		lv_friend.setPullRefreshEnable(true);
		lv_friend.setPullLoadEnable(true);
		lv_friend.setAutoLoadEnable(true);
		lv_friend.setXListViewListener(this);
		lv_friend.setRefreshTime(CommonUtils.currentTimeText());
		adapter = new PersonListAdapter(this, listPerson);
		lv_friend.setAdapter(adapter);
		lv_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The clicked position is reduced by one before indexing listPerson, so list position
			// 1 selects listPerson entry 0.
			@Override
			public void onItemClick(AdapterView parent, View view, int pos, long id) {
				// 用户搜索点击事件或点击list
				backToPublic((Map) listPerson.get(pos - 1));
			}
		});
		
	}

	final void onLoad() {
		// Runs after every response, whatever the status, so the tracker is reset and the refresh
		// and load-more indicators stop.
		netControl.reset();
		lv_friend.stopRefresh();
		lv_friend.stopLoadMore();
		lv_friend.setRefreshTime(CommonUtils.currentTimeText());
		hideTip();
	}

	//给其他界面传值
	public void backToPublic(Map map){
		Intent it = new Intent();
		Bundle b = new Bundle();
		// A row missing a key puts a null string in the Bundle; the back paths pass empty strings,
		// so the caller still gets both keys.
		b.putString("member_id", (String) map.get("member_id"));
		b.putString("nike_name", (String) map.get("nike_name"));
		it.putExtra(AT, b);
		// BACK_TO_PUBLIC_AT serves as the result code and also as the request code used by
		// actionStart.
		setResult(BACK_TO_PUBLIC_AT,it);
		finish();
	}
	
	public void detectorText(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// When the search box is emptied, the friend list is restored from listFriend.
				// flag returns to 1, and after a search the friends are reloaded from the first
				// page, so further paging loads friends again.
				if(temp.length()==0){
					tv_friends_label.setText("好友列表");
					if(listPerson.size()>0){
						listPerson.clear();
					}
					if(listFriend.size()>0){
						for(int i=0;i<listFriend.size();i++){
							listPerson.add(listFriend.get(i));
						}
					}
					// wasSearch is taken before flag is reset, so onRefresh runs only when leaving
					// a search; emptying the box while friends are already shown just redraws the
					// list.
					boolean wasSearch = flag == 2;
					flag = 1;
					adapter.notifyDataSetChanged();
					if(wasSearch){
						onRefresh();
					}
				}
			}
		});
	}
	
	public void getItems() {
		String url = null;
		if(flag == 1){
			// 好友搜索
			tv_friends_label.setText("好友列表");
			url = "/member_friends/friend_list";
			url = page.appendPageParam(url);
		}else if(flag == 2){
			// 用户搜索（点击搜索所走的url）
			tv_friends_label.setText("用户搜索");
			String nickName = et_search_person.getText().toString().trim();
			// The nickname is URL-encoded so that spaces and non-ASCII characters survive in the
			// query string.
			url = "/app_talk/search_nikename?nike_name="+Uri.encode(nickName);
			url = page.appendPageParam(url);
		}
		getJSON(url, new JsonCallback() {
			
			@Override
			public void jsonLoaded(JSONObject jsonResult) {
				int status = CommonUtils.getIntSafe(jsonResult, "status");
				if (status ==1){
					// 获取好友列表或点击搜索（数据显示）
					JSONArray arr = CommonUtils.getJsonArraySafe(jsonResult, "data");
					if(arr == null){
						CommonUtils.showToast(ATPerson.this, "数据加载有误...");
					}else{
						try {
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = (JSONObject) arr.get(i);
								Map map = new HashMap();
								map.put("member_id", CommonUtils.getStringSafe(obj, "member_id"));
								map.put("nike_name", CommonUtils.getStringSafe(obj, "nike_name"));
								map.put("avatar", CommonUtils.getStringSafe(obj, "avatar"));
								listPerson.add(map);
								// Only friend-list rows go into the cache; search results are
								// shown but not kept for later.
								if(flag == 1){
									listFriend.add(map);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A page of fewer than 10 rows is the last one, so load-more turns off.
						if (arr.length() < 10) {
							lv_friend.setPullLoadEnable(false);
						}
						adapter.notifyDataSetChanged();
					}
				}else if(status ==11 || status ==12){
					// For status 11 or 12 the server's info text is shown, and login starts only
					// once the dialog button is pressed.
					showAlert(CommonUtils.getStringSafe(jsonResult, "info"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.dismiss();
									doLogin(1);
								}
							});
				}else if(status == 3){
					// 好友列表或点击搜索没数据时显示
					if((CommonUtils.isEmpty(noRecord))){
						noRecord = new NoRecordView(view, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								lv_friend.setVisibility(View.VISIBLE);
								lv_friend.resetFooter();
								noRecord.hide();
							}
						});
						noRecord = new NoRecordView(view, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								lv_friend.setVisibility(View.VISIBLE);
								lv_friend.resetFooter();
								noRecord.hide();
							}
						});
					}
					noRecord.setTip(CommonUtils.getStringSafe(jsonResult, "info")).show();
					// The list stays hidden while the empty-result view is shown; that view's
					// click handler makes it visible again and resets its footer.
					lv_friend.setVisibility(View.GONE);
				}else if(status == 4){
					CommonUtils.showToast(ATPerson.this, CommonUtils.getStringSafe(jsonResult, "info"));	
					// Status 4 only turns off further paging, and rows already loaded stay
					// visible.
					lv_friend.setPullLoadEnable(false);
				}else{
					CommonUtils.showToast(ATPerson.this, "数据加载有误...");
				}
				onLoad();
			}
		 },netControl,false);
	}

	/**
	 * 点手机的返回按钮
	 */
	@Override
	public void onBackPressed() {
		Map map = new HashMap();
		map.put("member_id", "");
		map.put("nike_name", "");
		backToPublic(map);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_person:
			String nikeName = et_search_person.getText().toString().trim();
			if (CommonUtils.isEmpty(nikeName)) {
				CommonUtils.showToast(this, "您输入的内容为空！");
			} else {
				flag = 2;
				// The search request starts only when tryRefresh returns false; otherwise the tap
				// does nothing more than set flag to 2.
				if(!netControl.tryRefresh()){
					// A list hidden by an earlier empty result is shown again before the new
					// search fills it.
					if(!lv_friend.isShown()){
						lv_friend.setVisibility(View.VISIBLE);
						noRecord.hide();
					}
					lv_friend.setPullLoadEnable(true);
					page.resetPage();
					listPerson.clear();
					adapter.notifyDataSetChanged();
					getItems();
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("@联系人");
		view = getLayoutInflater().inflate(R.layout.activity_at_person,
				content_layout, false);
		setView(view);
		listPerson = new ArrayList();
		listFriend = new ArrayList();
		netControl = new RequestTracker(this);
		intView();
		getItems();
		setBack(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map map = new HashMap();
				map.put("member_id", "");
				map.put("nike_name", "");
				backToPublic(map);
			}
		});
	}

	@Override
	public void onRefresh() {
		if (!netControl.tryRefresh()) {
			lv_friend.setPullLoadEnable(true);
			page.resetPage();
			listPerson.clear();
			// A friend-list refresh clears both lists, so listFriend is rebuilt from the first page.
			if(flag == 1){
				listFriend.clear();
			}
			adapter.notifyDataSetChanged();
			getItems();
		}
	}
	
	@Override
	public void onLoadMore() {
		// The page counter advances only when tryLoad returns false, so a request already in
		// flight does not skip a page.
		if (!netControl.tryLoad()) {
			page.incrementPage();
			getItems();
		}
	}
	
	@Override
	protected void onRestart() {
		// Reloads from page one each time the screen comes back from the background, in whichever
		// mode flag is set to.
		onRefresh();
		super.onRestart();
	}
}
