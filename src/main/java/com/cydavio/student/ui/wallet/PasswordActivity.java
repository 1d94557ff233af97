/*
 * Lets the user set, change or reset a wallet security password, with the mode picked by the
 * integer "type" extra. onCreate reads the extras, binds views through initView, then shows or
 * hides the old-password, new-password and code sections for that mode; reset mode also wires the
 * code buttons through setCodeView. The confirm button checks the inputs for the current mode and
 * posts them to one of two endpoints. On status 1 it returns RESULT_OK and closes. A
 * Handler-posted runnable counts down the delay before another code can be requested.
 */
package com.cydavio.student.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 安全密码设置页面,设置安全密码类型都在此处设置
 * 
 * 1.设置密码
 * 
 * 2.更改密码
 * 
 * 3.找回密码 ；
 * 
 * 
 */

public class PasswordActivity extends NoMenuActivity {

	/**
	 * 密码的设置的状态判断
	 * 
	 * 
	 */

	/**
	 * 设置安全密码
	 * 
	 */
	public static final int TYPE_SET_PASSWORD = 1;
	/**
	 * 更改安全密码
	 * 
	 */
	public static final int TYPE_EDIT_PASSWORD = 2;
	/**
	 * 找回安全密码
	 * 
	 */
	public static final int TYPE_GET_PASSWORD = 3;

	// 按钮点击的状态 :1 设置密码,2 更改密码,3 找回密码

	int type;

	private View old_password_ll;
	EditText old_password_et;

	View set_password_ll;
	/** 密码 */
	EditText password_et;
	/** 重复密码 */
	EditText password_two_et;

	private View code_ll;
	/** 验证码 */
	EditText code_et;
	/** 获取验证码 */
	Button get_code_bt;
	/** 验证码的输入 */
	View code_text_tv;
	/** 验证码提交 */
	Button code_button;
	/** 确定修改 */
	private Button ok_button;

	// 这是一个timer
	int recLen = 0;
	/**
	 * Countdown length in seconds. recLen is shared between the send-code callback, which resets
	 * it, and the runnable, which decrements it.
	 */
	int recLenMax = 60;
	/**
	 * Created with the activity, so the runnable is posted on the thread that owns the views it
	 * updates.
	 */
	Handler handler = new Handler();

	// 验证码的倒计时事件
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Decrements before checking. Starting from 60, the first tick shows 59 and the 60th
			// tick reaches 0 and re-enables the button.
			recLen--;
			if (recLen <= 0) {
				get_code_bt.setEnabled(true);
				// 将按钮清空,置为重新获取
				get_code_bt.setText("获取验证码");
				get_code_bt.setBackgroundResource(R.drawable.blue_button_bg);
			} else {
				get_code_bt.setEnabled(false);
				get_code_bt.setBackgroundResource(R.drawable.gray_button_bg_deep);
				get_code_bt.setText(recLen + "秒后可重发");
				// Reposts itself only while time remains, so the chain stops by itself at zero.
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Read from the "to_add_bank" extra in onCreate.
	 */
	private Boolean to_add_bank;

	/**
	 * 1.设置安全密码 2.编辑密码
	 */
	public static void actionStart(BaseActivity activity, int type) {
		// Starts without waiting for a result. The caller chooses the mode.
		Intent i = new Intent();
		i.setClass(activity, PasswordActivity.class);
		i.putExtra("type", type);
		i.putExtra("to_add_bank", false);
		activity.startActivity(i);
	}

	/**
	 * Always opens in set mode and lets the caller receive RESULT_OK in onActivityResult once the
	 * password is saved.
	 */
	public static void startActivityForResult(BaseActivity activity,
			int request_code) {
		Intent i = new Intent();
		i.setClass(activity, PasswordActivity.class);
		i.putExtra("type", TYPE_SET_PASSWORD);
		i.putExtra("to_add_bank", true);
		activity.startActivityForResult(i, request_code);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// ****************************************************************
		// 设置密码的模块
		set_password_ll = findViewById(R.id.set_password_ll);
		// *******************************************************************
		// 密码验证的模块
		code_ll = findViewById(R.id.code_ll);
		// 输入验证码
		code_et = (EditText) findViewById(R.id.code_et);
		// 获取验证码
		get_code_bt = (Button) findViewById(R.id.get_code_bt);
		code_text_tv = findViewById(R.id.code_text_tv);
		code_button = (Button) findViewById(R.id.code_button);
		// ********************************************************************
		old_password_ll = findViewById(R.id.old_password_ll);
		old_password_et = (EditText) findViewById(R.id.old_password_et);

		password_et = (EditText) findViewById(R.id.password_et);
		password_two_et = (EditText) findViewById(R.id.password_two_et);

		ok_button = (Button) findViewById(R.id.ok_button);
		// 确定设置
		ok_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String url;
				final AjaxParams params = new AjaxParams();
				// Reset mode sends the SMS code to set_bank_newpwd. Set and edit modes both post
				// to edit_bankpwd.
				if (type == TYPE_GET_PASSWORD) {
					// 重置密码
					url = "/member_bank/set_bank_newpwd";
					// 验证验证码
					String code = code_et.getText().toString();
					if (CommonUtils.isEmpty((Object) code)) {
						showError("请输入手机验证码！");
						return;
					}
					params.put("mobilecode", code);
				} else {
					// 重新设置原密码
					url = "/member_bank/edit_bankpwd";
				}
				// Only edit mode asks for the old password, so set mode posts just bank_pwd.
				if (type == TYPE_EDIT_PASSWORD) {
					// 原密码
					String old_password = old_password_et.getText().toString();
					if (CommonUtils.isEmpty((Object) old_password)) {
						showError("请输入您的原密码！");
						return;
					}
					// 添加进请求体
					params.put("old_bank_pwd", old_password);

				}
				String new_password = password_et.getText().toString();
				// 判断是否为空
				if (CommonUtils.isEmpty((Object) new_password)) {
					showError("请输入设置的安全密码！");
					return;
				}
				String two_password = password_two_et.getText().toString();
				// 判读两次密码是否一致
				if (!(new_password.equals(two_password))) {
					showError("二次输入密码不一致！请重新输入！");
					return;
				}
				// 添加进请求参数
				params.put("bank_pwd", new_password);
				// 发送请求
				postJSON(url, new JsonCallback() {

					@Override
					public void jsonLoaded(JSONObject json) {
						// 状态码
						int status = CommonUtils.getIntSafe(json, "status");
						// 状态信息
						String info = CommonUtils.getStringSafe(json, "info");
						// Any status other than 1, including a missing one read by getIntSafe,
						// shows the server's info text and keeps the page open.
						if (status == 1) {
							// 操作成功，关闭页面,给上一页面传递回值
							setResult(RESULT_OK);
							CommonUtils.showToast(self, info);
							finish();
						} else {
							showError(info);
						}
					}
				}, params);
			}
		});
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView(R.layout.activity_wallet_set_password);

		Intent intent = getIntent();
		// A missing extra falls back to edit mode. An unknown value reaches the default branch and
		// leaves title and section visibility as the layout defines them.
		type = intent.getIntExtra("type", TYPE_EDIT_PASSWORD);
		to_add_bank = intent.getBooleanExtra("to_add_bank", false);

		// 初始化控件
		initView();
		switch (type) {
		case TYPE_SET_PASSWORD:
			setTitle("设置安全密码");
			old_password_ll.setVisibility(View.GONE);
			set_password_ll.setVisibility(View.VISIBLE);
			code_ll.setVisibility(View.GONE);
			break;
		case TYPE_EDIT_PASSWORD:
			setTitle("修改安全密码");
			old_password_ll.setVisibility(View.VISIBLE);
			set_password_ll.setVisibility(View.VISIBLE);
			code_ll.setVisibility(View.GONE);
			break;

		case TYPE_GET_PASSWORD:
			setTitle("重置安全密码");
			old_password_ll.setVisibility(View.GONE);
			set_password_ll.setVisibility(View.GONE);
			code_ll.setVisibility(View.VISIBLE);
			// Listeners for the code buttons are attached only in reset mode, the one mode that
			// shows them.
			setCodeView();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Drops any pending tick so the countdown stops updating the button after the activity is
		// destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * 设置上面验证码界面的控件
	 * 
	 */
	private void setCodeView() {
		// 获取验证码
		get_code_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取验证码
				getJSON("/member_bank/send_bankpwd_code", new JsonCallback() {

					@Override
					public void jsonLoaded(JSONObject json) {
						int status = CommonUtils.getIntSafe(json, "status");
						if (status == 1) {
							CommonUtils.showToast(self, "验证码发送成功！");
							// 启动timer
							recLen = recLenMax;
							// Removing first keeps a repeated successful send from running two
							// chains that would each decrement once per second.
							handler.removeCallbacks(runnable);
							handler.postDelayed(runnable, 1000);
						} else {
							// 失败了
							showError(CommonUtils.getStringSafe(json, "info"));
						}
					}
				});
			}
		});
		code_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断验证码是否为空
				String code = code_et.getText().toString();
				// The code is only checked for being non-empty here. It reaches the server later
				// with the confirm request, once the password fields are revealed.
				if (!CommonUtils.isEmpty((Object) code)) {
					code_text_tv.setVisibility(View.GONE);
					code_button.setVisibility(View.GONE);
					set_password_ll.setVisibility(View.VISIBLE);
				} else {
					showError("请输入您收到得手机验证码！");
				}
			}
		});
	}

}
