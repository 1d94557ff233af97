/*
 * Resets a password by mobile number: one button asks the server to send a verification code, and
 * the confirm button submits the mobile number, code and new password. After a successful code
 * request, a Runnable posted on a Handler reschedules itself every second, counting down and
 * keeping the code button locked. The page title comes from an optional "title" extra or a default
 * string, and it also decides what happens after a successful reset. onDestroy removes any pending
 * countdown tick.
 */
package com.cydavio.student.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class GetPasswordActivity extends NoMenuActivity {

	private Button button_bt;
	Button code_bt;
	String pageTitle;
	/**
	 * Set true only after a code request succeeds; it chooses which hint appears when the code
	 * field is empty.
	 */
	boolean isSend = false;

	/*按钮*/
	int recLen = 0;
	/**
	 * The countdown length in seconds, 120.
	 */
	int recLenMax = 60 * 2;
	Handler handler = new Handler();
	/**
	 * Each tick decrements recLen before testing it: starting at 120, the first tick shows 119,
	 * and the tick that reaches 0 re-enables the button and stops rescheduling. Until the first
	 * tick, one second after the reply, the button keeps its enabled state.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			recLen--;
			if (recLen <= 0) { //如果到了最后时间…
				code_bt.setEnabled(true);
				code_bt.setText(R.string.register_code_get);
				code_bt.setBackgroundResource(R.color.bule);
			} else { //没到最后时间…
				code_bt.setEnabled(false);
				code_bt.setText(recLen + "秒后可重发");
				code_bt.setBackgroundResource(R.color.gray_79);
				handler.postDelayed(this, 1000);
			}
		}
	};

	private void initView() {

		//内容布局
		setView(getLayoutInflater().inflate(R.layout.get_password, content_layout, false));
		//获取验证码
		code_bt = (Button) findViewById(R.id.code_bt);
		code_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//手机号码
				String mobile = ((EditText) findViewById(R.id.mobile_et)).getText().toString();
				if (CommonUtils.isEmpty(mobile)) {
					CommonUtils.showToast(GetPasswordActivity.this, "请先输入您的手机号码！");
					return;
				}

				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("mobile", mobile);

				// The timestamp is in whole seconds since the epoch; it is sent along with a
				// signature built from the mobile number and that same timestamp.
				String timespan = Long.valueOf(System.currentTimeMillis()/1000).toString();

				ajaxParams.put("timespan", timespan);
				ajaxParams.put("has", CommonUtils.buildSignature(mobile, timespan));

				postJSON("/member_login/check_mobile", new JsonCallback() {
					@Override
					public void jsonLoaded(JSONObject result) {
						int status = CommonUtils.getIntSafe(result, "status");
						if (status == 1) {
							isSend = true;
							CommonUtils.showToast(GetPasswordActivity.this, "验证码发送成功！");
							/**倒计时*/
							recLen = recLenMax;
							// Removing any pending tick first keeps a single countdown chain
							// running; two chains would decrement twice per second.
							handler.removeCallbacks(runnable);
							handler.postDelayed(runnable, 1000);
						} else {
							showError(CommonUtils.getStringSafe(result, "info"));
						}
					}
				}, ajaxParams);
			}
		});

		//确定
		button_bt = (Button) findViewById(R.id.button_bt);
		button_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//手机号码
				String mobile = ((EditText) findViewById(R.id.mobile_et)).getText().toString();
				// The checks run in order (mobile, code, password, confirmation, match), and the
				// first failure shows a toast and returns.
				if (CommonUtils.isEmpty(mobile)) {
					CommonUtils.showToast(GetPasswordActivity.this, "请先输入您的手机号码！");
					return;
				}
				//验证码
				String mobilecode = ((EditText) findViewById(R.id.code_et)).getText().toString();
				if (CommonUtils.isEmpty(mobilecode)) {
					if (!isSend) {
						CommonUtils.showToast(GetPasswordActivity.this, "请点击获取验证码，给您发送验证码！");
					} else {
						CommonUtils.showToast(GetPasswordActivity.this, "请输入您收到的验证码！");
					}
					return;
				}
				//密码
				String password = ((EditText) findViewById(R.id.password_et)).getText().toString();
				if (CommonUtils.isEmpty(password)) {
					CommonUtils.showToast(GetPasswordActivity.this, "请先输入登录密码！");
					return;
				}
				//确认密码
				String sure_password = ((EditText) findViewById(R.id.password_two_et)).getText().toString();
				if (CommonUtils.isEmpty(sure_password)) {
					CommonUtils.showToast(GetPasswordActivity.this, "请先输入确认密码！");
					return;
				}
				//判断输入的确认密码与登录密码是否一致
				if (!sure_password.equals(password)) {
					CommonUtils.showToast(GetPasswordActivity.this, "您输入的确认密码与登录密码不一致，请重新输入！");
					return;
				}

				// Only the first password is sent; the confirmation is used just for the local
				// match check.
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("mobile", mobile);
				ajaxParams.put("mobilecode", mobilecode);
				ajaxParams.put("member_password", password);

				postJSON("/member_login/find_password", new JsonCallback() {
					@Override
					public void jsonLoaded(JSONObject result) {
						int status = CommonUtils.getIntSafe(result, "status");
						if (status == 1) {
							// When the screen was opened with the title "修改密码", it just closes;
							// with any other title, it also opens the main menu with 4 after
							// asking the user to log in again.
							if(pageTitle.equals("修改密码")){
								CommonUtils.showToast(GetPasswordActivity.this, pageTitle + "成功！");
								finish();

							}else{
								CommonUtils.showToast(GetPasswordActivity.this, pageTitle + "成功，请重新登录！");
								finish();
								CommonUtils.openMainMenu(GetPasswordActivity.this, 4);
							}



						} else {
							CommonUtils.showToast(GetPasswordActivity.this, CommonUtils.getStringSafe(result, "info"));
						}
					}
				}, ajaxParams);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The default title, replaced below only when a non-null "title" extra is present.
		pageTitle = getString(R.string.title_get_password);


		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle.getString("title") != null) {
					pageTitle = bundle.getString("title");
				}
			}
		}


		setTitle(pageTitle);

		initView();
	}

	@Override
	protected void onDestroy() {
		// Drops a pending tick so the countdown does not keep touching the button after the
		// activity is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

}
