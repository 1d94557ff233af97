/*
 * Lets the user describe a privilege they want and posts it to the feedback endpoint. The server's
 * "info" text is shown as a toast, and the screen closes only when the returned status is 1.
 */
package com.cydavio.student.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 会员特权--还有那些
 */
public class MemberFunctionsAddActivity extends NoMenuActivity{
	private void initView(){
		setView(getLayoutInflater().inflate(R.layout.member_functions_add, content_layout, false));
    	Button submit_bt = (Button) findViewById(R.id.submit_bt);
    	submit_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content=((TextView)findViewById(R.id.text_et)).getText().toString();
				// Blank input stops here with a prompt, and nothing is posted.
				if(CommonUtils.isEmpty((Object) content)){
					CommonUtils.showToast(MemberFunctionsAddActivity.this, "请写下您期待的特权！");
					return;
				}
				
				AjaxParams ajaxParams = new AjaxParams();
				// The bracketed prefix marks this entry as a privilege request among other
				// feedback sent to the same endpoint.
				ajaxParams.put("content_feedback", "【想要的会员特权】"+content);
				postJSON("/feed_back/set_feedback", new JsonCallback() {
					@Override
					public void jsonLoaded(JSONObject json) {
						// Any other status value keeps the screen open so the user can edit and
						// resend.
						int status=CommonUtils.getIntSafe(json, "status");
						CommonUtils.showToast(MemberFunctionsAddActivity.this, CommonUtils.getStringSafe(json, "info"));
						if(status==1){
							finish();
						}
					}
	    		}, ajaxParams);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setTitle("还想要的特权");
		
		initView();
	}
}
