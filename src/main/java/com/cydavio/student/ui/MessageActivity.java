/*
 * A chat screen for one member. The member_id extra must be non-zero, or the screen shows a toast
 * and closes without building its views. The title is the nickname when one is given, otherwise
 * "发送消息", and initView inflates the layout and binds the message list, scroll view, input box and
 * send button.
 */
package com.cydavio.student.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cydavio.student.R;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.NoMenuActivity;

/**
 * 消息聊天类
 * 
 * 界面布局：
 * ┏━━━━━━━━━━━━━━━┓
 * ┃  　　　讯息内容                            ┃　→LinearLayout:message_ll
 * ┠───────────────┨   
 * ┃输入框　　　　　　　│发送按钮	   ┃　→EditText:message_text_et
 * ┗━━━━━━━━━━━━━━━┛　→Button:message_send_bt
 */
public class MessageActivity  extends NoMenuActivity {
	// 得到其他参数数据，包括member_id和nike_name
	private int member_id;
	private String nike_name;
	
	private ScrollView message_sv;
	private LinearLayout message_ll;
	private EditText message_text_et;
	private Button message_send_bt;
	
	private void initView(){
		setView(getLayoutInflater().inflate(R.layout.activity_message, content_layout, false));
		message_sv = (ScrollView) findViewById(R.id.message_sv);
		message_ll = (LinearLayout) findViewById(R.id.message_ll);
		message_text_et = (EditText) findViewById(R.id.message_text_et);
		message_send_bt = (Button) findViewById(R.id.message_send_bt);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// 从intent传入对象
		Bundle b = getIntent().getExtras();
		// A default of 0 marks a missing or invalid member id and triggers the early exit below.
		member_id=b.getInt("member_id", 0);
		nike_name=b.getString("nike_name");
		if(member_id==0){
			CommonUtils.showToast(this, "参数有误，无法继续操作！");
			// On this path initView is never called, so the view fields stay null.
			finish();
		}else{
			// 设置标题和初始页面
			if(CommonUtils.isEmpty((Object) nike_name))
				setTitle("发送消息");
			else
				setTitle(nike_name);
			
			initView();
		}
	}
}
