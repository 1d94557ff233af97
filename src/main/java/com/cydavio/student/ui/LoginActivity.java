/*
 * Login screen: it checks the account and password fields, posts them to "/member_login/newlogin"
 * and branches on the JSON status; it also starts QQ or Weibo login. On status 1 with a non-empty
 * sid, it stores the sid and user name, registers push with member_id, and leaves as backPage
 * directs. Status 20 shows the server message and continues registration at the step returned. Any
 * other status shows a generic error. onDestroy stops whichever SDK login objects were created.
 */
package com.cydavio.student.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.login.QQLogin;
import com.cydavio.student.login.WeiboLogin;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.PushRegistrar;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class LoginActivity extends NoMenuActivity implements OnClickListener {

	/**
	 * Values accepted in the "back_type" extra; LONGIN_TO_BACK is the default.
	 */
	public static final int LONGIN_TO_BACK = 1;
	public static final int LONGIN_TO_HOME = 2;
	public static final int LONGIN_TO_ME = 3;
	private QQLogin qqLogin;
	private WeiboLogin weiBoLogin;
	private TextView tv_login_user_qq;
	private TextView tv_login_user_weibo;
	// 归位去哪儿类型 1 返回 2 主页 3我的
	int backPage = LONGIN_TO_BACK;
	private TextView get_password_tv;

	// 登录控件
	private Button button_login;
	EditText login_account_et, login_password_et;

	private void initView() {
		setView(getLayoutInflater().inflate(R.layout.login_register_login, content_layout, false));
		Intent intent = getIntent();
		// The extra is read only when present; otherwise backPage stays LONGIN_TO_BACK.
		if (intent.hasExtra("back_type")) {
			backPage = intent.getExtras().getInt("back_type",
					LONGIN_TO_BACK);
		}
		login_account_et = (EditText) findViewById(R.id.login_account_et);
		login_password_et = (EditText) findViewById(R.id.login_password_et);
		// Pre-fills the account saved by the last successful login.
		login_account_et.setText(sprefs.getString("my_user_name", ""));
		tv_login_user_qq = (TextView) findViewById(R.id.tv_login_user_qq);
		tv_login_user_qq.setOnClickListener(this);
		tv_login_user_weibo = (TextView) findViewById(R.id.tv_login_user_weibo);
		tv_login_user_weibo.setOnClickListener(this);
		get_password_tv = (TextView) findViewById(R.id.get_password_tv);
		get_password_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.startActivityByClass(LoginActivity.this,
						GetPasswordActivity.class);
			}
		});

		button_login = (Button) findViewById(R.id.logn_button_bt);
		// The listener is wired only if the layout contains the button.
		if (button_login != null) {
			button_login.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The account is checked before the password, so only one toast appears at a
					// time.
					if (CommonUtils.isEmpty(login_account_et.getText().toString())) {
						CommonUtils.showToast(LoginActivity.this, "登录帐号不能为空，请输入！");
					} else {
						if (CommonUtils.isEmpty(login_password_et.getText()
								.toString())) {
							CommonUtils.showToast(LoginActivity.this, "登录密码不能为空，请输入！");
						} else {
							// Final because the async callback saves it after success.
							final String userName = login_account_et.getText().toString();
							String password = login_password_et.getText().toString();
							final AjaxParams ajaxParams = new AjaxParams();
							ajaxParams.put("username", userName);
							ajaxParams.put("member_password",
									password);
							postJSON("/member_login/newlogin",
									new JsonCallback() {

										@Override
										public void jsonLoaded(
												JSONObject object) {
											// The server's status code picks the branch below.
											int status = CommonUtils
													.getIntSafe(
															object,
															"status");
											switch (status) {
											case 1:
												JSONObject data = CommonUtils
														.getJsonObjectSafe(
																object,
																"data");
												if (data != null) {
													final String sid = CommonUtils
															.getStringSafe(
																	data,
																	"sid");
													// Login counts as successful only when a non-empty
													// sid comes back.
													if (CommonUtils
															.isEmpty(sid)) {
														CommonUtils.showToast(
																LoginActivity.this,
																"登录出错，无法继续！");
													} else {
														SharedPreferences.Editor editor = sprefs
																.edit();
														editor.putString(
																"my_sid",
																sid);
														editor.putString(
																"my_user_name",
																userName);
														// commit writes synchronously, so the sid is stored
														// before navigation starts.
														editor.commit();
														// member_id arrives as a string and is parsed to an
														// int for push registration.
														final String xmppUserId = CommonUtils
																.getStringSafe(
																		data,
																		"member_id");
														PushRegistrar
																.register(
																		self,
																		CommonUtils.parseIntSafe(xmppUserId));
														// HOME opens main menu index 1, ME opens index 4;
														// any other value returns RESULT_OK to the caller
														// and closes.
														switch (backPage) {
														case LONGIN_TO_HOME:
															CommonUtils
																	.openMainMenu(
																			LoginActivity.this,
																			1);
															break;
														case LONGIN_TO_ME:
															CommonUtils
																	.openMainMenu(
																			LoginActivity.this,
																			4);
															break;
														case LONGIN_TO_BACK:
														default:
															setResult(RESULT_OK);
															finish();
														}

													}
												} else {
													CommonUtils
															.showToast(
																	LoginActivity.this,
																	"登录出错，无法继续！");
												}
												break;
											// Status 20: reads register_step, key and uid from
											// data and opens RegisterGoActivity with them.
											case 20:
												// 返回错误信息
												CommonUtils
														.showToast(
																LoginActivity.this,
																CommonUtils
																		.getStringSafe(
																				object,
																				"info"));
												JSONObject data1 = CommonUtils
														.getJsonObjectSafe(
																object,
																"data");
												int step = CommonUtils
														.parseIntSafe(CommonUtils
																.getStringSafe(
																		data1,
																		"register_step"));
												String key = CommonUtils
														.getStringSafe(data1,
																"key");
												String account = CommonUtils
														.getStringSafe(data1,
																"uid");
												RegisterGoActivity
														.startActivity(
																self,
																step,
																key,
																account);
												break;
											default:
												CommonUtils
														.showToast(
																LoginActivity.this,
																"登录出错，请重新登录！");
												break;
											}
										}

									}, ajaxParams);
						}
					}

				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Each click creates a new SDK login object and replaces the field, so onDestroy stops
		// only the latest one.
		if (v.getId() == R.id.tv_login_user_qq) {
			qqLogin = new QQLogin(this);
			qqLogin.login();
		} else if (v.getId() == R.id.tv_login_user_weibo) {
			weiBoLogin = new WeiboLogin(this);
			weiBoLogin.login();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_login, this);
		setOperating(getResources().getString(R.string.title_register),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						doRegister();
					}
				});
		initView();
	}

	@Override
	protected void onDestroy() {
		// Shuts down any SDK login before the activity is torn down.
		if (qqLogin != null) {
			qqLogin.stopSdk();
		}

		if (weiBoLogin != null) {
			weiBoLogin.stopSdk();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Hides the tip before the activity stops.
		hideTip();
		super.onStop();
	}
}
