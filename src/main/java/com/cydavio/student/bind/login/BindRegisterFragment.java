/*
 * Collects a mobile number, an SMS code, a password typed twice, an agreement checkbox and an
 * optional invitation code, then posts them with the open_id and login_type from the fragment's
 * arguments. The code button posts the mobile number with a timestamp and signature. On success,
 * SendCodeCallback sets codeSent and starts CountdownTask on the shared handler. That task
 * rewrites the button each second through the package-visible fields codeButton, countdown and
 * handler. The register button checks the fields and posts them, and RegisterCallback handles the
 * reply; onDestroy cancels any pending countdown tick.
 */
package com.cydavio.student.bind.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;

import net.tsz.afinal.http.AjaxParams;

public class BindRegisterFragment extends BaseFragment implements View.OnClickListener {

	private TextView protocolText;
	private EditText invitationEdit;
	private Button registerButton;
	/**
	 * Package-private so that CountdownTask can enable, relabel and recolour it.
	 */
	Button codeButton;

	private String fromUid = null;
	private String fallbackUid = null;

	private int loginType;
	private String openId;
	private View rootView;

	/**
	 * Only decides which prompt appears when the code field is empty; it does not stop a
	 * registration attempt.
	 */
	boolean codeSent = false;
	/**
	 * CountdownTask decrements this once per tick. SendCodeCallback resets it to countdownTotal,
	 * so 60 ticks show the labels 59 down to 1 before the button is re-enabled at 0.
	 */
	int countdown = 0;
	int countdownTotal = 60;
	Handler handler = new Handler();

	BaseActivity activity;

	private void bindViews() {
		// Views are looked up through the hosting activity, not rootView, so the fragment's layout
		// must already be attached to that activity. It is attached by the time onActivityCreated
		// runs.
		codeButton = (Button) activity.findViewById(R.id.bind_register_code_bt);
		codeButton.setOnClickListener(this);
		protocolText = (TextView) activity.findViewById(R.id.bind_user_protocol_tv);
		protocolText.setOnClickListener(this);
		registerButton = (Button) activity.findViewById(R.id.bind_login_register_button_bt);
		registerButton.setOnClickListener(this);
	}

	/**
	 * A single shared instance, so SendCodeCallback and onDestroy can cancel pending ticks with
	 * removeCallbacks.
	 */
	Runnable countdownTask = new CountdownTask(this);

	private void sendCode() {
		String mobile = ((EditText) activity.findViewById(R.id.bind_register_mobile_et)).getText().toString();
		if (CommonUtils.isEmpty(mobile)) {
			CommonUtils.showToast(activity, "请先输入您的手机号码！");
		} else {
			AjaxParams ap = new AjaxParams();
			ap.put("mobile", mobile);
			// Unix time in whole seconds; for example, 1700000000123 ms becomes "1700000000". It
			// is signed together with the mobile number and sent as "has".
			String timespan = Long.valueOf(System.currentTimeMillis() / 1000).toString();
			ap.put("timespan", timespan);
			String has = CommonUtils.buildSignature(mobile, timespan);
			ap.put("has", has);
			activity.postJSON("/member_login/send_mobilecode", new SendCodeCallback(this), ap);
		}
	}

	/**
	 * The checks run in a fixed order: mobile, code, password, confirmation, match, then agreement
	 * checkbox. The first failure shows a toast and stops, so a request is sent only when every
	 * check passes.
	 */
	private void register() {
		String mobile = ((EditText) activity.findViewById(R.id.bind_register_mobile_et)).getText().toString();
		if (CommonUtils.isEmpty(mobile)) {
			CommonUtils.showToast(activity, "请先输入您的手机号码！");
		} else {
			String mobilecode = ((EditText) activity.findViewById(R.id.bind_register_code_et)).getText().toString();
			if (CommonUtils.isEmpty(mobilecode)) {
				if (!codeSent) {
					CommonUtils.showToast(activity, "请点击获取验证码，给您发送验证码！");
				} else {
					CommonUtils.showToast(activity, "请输入您收到的验证码！");
				}
			} else {
				String member_password = ((EditText) activity.findViewById(R.id.bind_register_password_et)).getText()
						.toString();
				if (CommonUtils.isEmpty(member_password)) {
					CommonUtils.showToast(activity, "请先输入登录密码！");
				} else {
					String confirm_password = ((EditText) activity.findViewById(R.id.bind_register_password_two_et))
							.getText().toString();
					if (CommonUtils.isEmpty(confirm_password)) {
						CommonUtils.showToast(activity, "请先输入确认密码！");
					} else if (!confirm_password.equals(member_password)) {
						CommonUtils.showToast(activity, "您输入的确认密码与登录密码不一致，请重新输入！");
					} else {
						CheckBox protocolCheckBox = (CheckBox) activity.findViewById(R.id.bind_user_protocol_cb);
						if (!protocolCheckBox.isChecked()) {
							CommonUtils.showToast(activity, "请选择【同意示例平台用户协议】");
						} else {
							invitationEdit = (EditText) activity.findViewById(R.id.bind_register_invitation_et);
							AjaxParams ap = new AjaxParams();
							ap.put("mobile", mobile);
							ap.put("mobilecode", mobilecode);
							ap.put("member_password", member_password);
							ap.put("open_id",openId);
							ap.put("login_type",String.valueOf(loginType));
							// A non-empty fromUid takes precedence over the invitation field.
							// fromUid starts as null, so the field's text, even if empty, is sent
							// as fromuid.
							if (!CommonUtils.isEmpty(fromUid)) {
								ap.put("fromuid", fromUid);
							} else {
								ap.put("fromuid", invitationEdit.getText().toString());
							}
							activity.postJSON("/member_login/step_register?register_step=0", new RegisterCallback(this), ap);

						}
					}
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindViews();
	}

	@Override
	public void onDestroy() {
		// Pending ticks are removed before super.onDestroy so no later tick touches codeButton
		// after the fragment is destroyed.
		handler.removeCallbacks(countdownTask);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_register_code_bt:
			sendCode();
			break;
		case R.id.bind_user_protocol_tv:
			CommonUtils.openWebView(activity, 12);
			break;
		case R.id.bind_login_register_button_bt:
			register();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tab_fragment_bind_register, container, false);
		activity = (BaseActivity) getActivity();
		Bundle extras = getArguments();
		// As in the login form, missing arguments throw NullPointerException here, and a missing
		// login_type reads as 0.
		loginType = extras.getInt("login_type");
		openId = extras.getString("open_id");
		return rootView;
	}
}
