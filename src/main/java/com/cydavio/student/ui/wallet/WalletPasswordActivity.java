/*
 * Asks for the security password and posts it as bank_pwd to the endpoint given in the url extra,
 * reporting success to the caller with RESULT_OK. initView reads the extra, and onClick handles
 * cancel, submit and the link to reset the password.
 */
package com.cydavio.student.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class WalletPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	EditText password_et;
	private Button ok_button;
	private Button cancel_button;
	private TextView get_password_tv;

	/**
	 * The caller's onActivityResult gets requestCode back; WalletActivity passes 0 and a URL that
	 * already carries bank_id.
	 */
	public static void actionStart(BaseActivity avt, String url, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(avt, WalletPasswordActivity.class);
		intent.putExtra("url", url);
		avt.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_password);
		initView();
	}

	private String url;

	private void initView() {
		password_et = (EditText) findViewById(R.id.password_et);
		ok_button = (Button) findViewById(R.id.ok_button);
		ok_button.setOnClickListener(this);
		cancel_button = (Button) findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(this);
		get_password_tv = (TextView) findViewById(R.id.get_password_tv);
		get_password_tv.setOnClickListener(this);

		Intent intent = getIntent();
		// A missing or empty url shows a toast and finishes the screen.
		if (!intent.hasExtra("url")) {
			CommonUtils.showToast(self, "参数有误，无法继续操作！");
			finish();
		}

		url = intent.getStringExtra("url");

		if (CommonUtils.isEmpty(url)) {
			CommonUtils.showToast(self, "URL为空，无法继续操作！");
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishes without setResult, so the caller gets no OK result.
		case R.id.cancel_button:
			finish();
			break;
		case R.id.ok_button:
			String password = password_et.getText().toString();

			if (CommonUtils.isEmpty(password)) {
				showError("请输入您的安全密码！");
				return;
			}

			AjaxParams params = new AjaxParams();
			params.put("bank_pwd", password);
			postJSON(url, new JsonCallback() {
				@Override
				public void jsonLoaded(JSONObject json) {
					int status = CommonUtils.getIntSafe(json, "status");
					String info = CommonUtils.getStringSafe(json, "info");
					// Only status 1 sets RESULT_OK; otherwise the field is cleared and the
					// server's info is shown so the user can retry.
					if (status == 1) {
						setResult(RESULT_OK);
						CommonUtils.showToast(self, info);
						finish();
					} else {
						password_et.setText("");
						showError(info);
					}
				}
			}, params);

			break;
		// Finishes without a result and opens PasswordActivity with mode 3, the same mode the
		// wallet menu uses for reset.
		case R.id.get_password_tv:
			finish();
			PasswordActivity.actionStart(self, 3);
			break;
		default:
			break;
		}

	}

}
