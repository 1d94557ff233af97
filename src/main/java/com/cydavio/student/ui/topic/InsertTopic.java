/*
 * Lets the user pick a tag for a topic: tag names from /app_talk/tag_list fill a list, and tapping
 * one or submitting typed text returns it to the caller under TOPIC, with BACK_TO_PUBLIC as the
 * result code. Both back paths return an empty string as the tag.
 */
package com.cydavio.student.ui.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter2.TopicListAdapter;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsertTopic extends NoMenuActivity implements View.OnClickListener{
	private EditText et_creat_topic;
	private TextView tv_creat_topic;
	private ListView lv_topic;
	TopicListAdapter adapter;
	public static final int BACK_TO_PUBLIC = 12;
	public static final String TOPIC = "topic";
	/**
	 * Tag name strings shared with TopicListAdapter; loadData appends to this list and then
	 * notifies the adapter.
	 */
	List listTopic;
	
	public static void actionStart(BaseActivity ctx) {
		Intent it = new Intent(ctx, InsertTopic.class);
		ctx.startActivityForResult(it,BACK_TO_PUBLIC);
	}
	
	/**
	 * 初始化UI数据
	 */
	private void intView(){
		et_creat_topic = (EditText) findViewById(R.id.et_creat_topic);
		tv_creat_topic = (TextView) findViewById(R.id.tv_creat_topic);
		tv_creat_topic.setOnClickListener(this);

		lv_topic = (ListView) findViewById(R.id.lv_topic);
		adapter = new TopicListAdapter(this, listTopic);
		lv_topic.setAdapter(adapter);
		lv_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int pos, long id) {
				// The size check keeps a tap from indexing into an empty list.
				if(listTopic.size()>0){
					String topic = (String) listTopic.get(pos);
					backToPublic(topic);
				}
			}
		});
	}
	
	//给其他界面传值
	public void backToPublic(String topic){
		Intent it = new Intent();
		it.putExtra(TOPIC, topic);
		// BACK_TO_PUBLIC is both the request code from actionStart and the result code, so the
		// caller can match on either.
		setResult(BACK_TO_PUBLIC,it);
		finish();
	}
	
	public void loadData(){
		String url = "/app_talk/tag_list";
		getJSON(url, new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jsonResult) {
				int s = CommonUtils.getIntSafe(jsonResult, "status");
				if(s == 1){
					JSONArray arr = CommonUtils.getJsonArraySafe(jsonResult, "data");
					try {
						// Each element's tag_name is appended; a JSON error stops the loop, but
						// rows added before it are kept and still shown.
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							listTopic.add(CommonUtils.getStringSafe(obj, "tag_name"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
				}else{
					// Any status other than 1 only shows the server's info text, and the list
					// stays as it is.
					CommonUtils.showToast(InsertTopic.this, CommonUtils.getStringSafe(jsonResult, "info"));
				}
			}
		});
	}
	/**
	 * 点手机的返回按钮
	 */
	@Override
	public void onBackPressed() {
		backToPublic("");
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_creat_topic:
			// The typed text is returned untrimmed as the tag.
			String edit = et_creat_topic.getText().toString();
			if(!CommonUtils.isEmpty(edit)){
				backToPublic(edit);
			}else{
				CommonUtils.showToast(this, "您输入的内容为空！");
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("插入标签");
		View view = getLayoutInflater().inflate(R.layout.activity_insert_topic,content_layout,false);
		setView(view);
		listTopic = new ArrayList();
		loadData();
		intView();
		setBack(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backToPublic("");
			}
		});
	}

}
