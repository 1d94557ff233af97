/*
 * Runs a feedback form: it shows a service phone number, offers contact options when the number is
 * tapped, and posts the entered text to the feedback endpoint. On status 1 the screen closes, and
 * otherwise it stays open with the text in place. A toolbar action opens MyProposalListActivity to
 * list past feedback. The phone number is loaded in onCreate before initView, which puts it into
 * the label.
 */
package com.cydavio.student.ui.member;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.AppKeyValueLoader;
import com.cydavio.student.util.CommonUtils;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class MyProposalActivity extends NoMenuActivity {
	private TextView tel_tv;
	String service_tel;
	private AppKeyValueLoader strUtil;
	
	private void initView() {
		setView(getLayoutInflater().inflate(R.layout.my_proposal, content_layout, false));
		tel_tv = (TextView) findViewById(R.id.tel_tv);
		tel_tv.setText("或拨打：" + service_tel);
		tel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.showContactOptions(self, service_tel);			
			}
		});
		((Button) findViewById(R.id.submit_bt)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = ((TextView) findViewById(R.id.text_et)).getText().toString();
				// Empty input only shows a prompt, and no request is sent.
				if (CommonUtils.isEmpty((Object) text))
					CommonUtils.showToast(MyProposalActivity.this, "请填写您的意见建议！");
				else {
					AjaxParams params = new AjaxParams();
					params.put("content_feedback", text);
					// The server's info text is always shown, and the screen closes only on status
					// 1, so a failed submission keeps what the user typed.
					postJSON("/feed_back/set_feedback", new JsonCallback() {
						@Override
						public void jsonLoaded(JSONObject json) {
							int status = CommonUtils.getIntSafe(json,"status");
							CommonUtils.showToast(MyProposalActivity.this,
									CommonUtils.getStringSafe(json,"info"));
							if (status == 1)
								finish();
						}
					}, params);
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("意见反馈");
		setOperating("我的意见反馈", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.startActivityByClass(self, MyProposalListActivity.class);			
			}
		});
		// Must run before initView, which writes service_tel into the label and whose click
		// handler reads the field when tapped.
		strUtil = new AppKeyValueLoader(self);
		service_tel = strUtil.get("service_tel", "4001234567");
		initView();
	}
}
