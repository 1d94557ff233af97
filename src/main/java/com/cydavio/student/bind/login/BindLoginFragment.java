/*
 * Shows an account and password form for logging in. onCreateView inflates the layout and copies
 * login_type and open_id from the fragment's arguments. onActivityCreated then finds the widgets
 * inside that layout and wires the button. A click checks both fields and posts them, with the two
 * copied values, to the login endpoint, and LoginResultCallback handles the reply.
 */
package com.cydavio.student.bind.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;

import net.tsz.afinal.http.AjaxParams;

public class BindLoginFragment extends BaseFragment implements
		View.OnClickListener {

	private Button loginButton;
	// UI references.
	private EditText accountEdit;
	private EditText passwordEdit;

	/**
	 * Read from the arguments in onCreateView and sent with every login request.
	 */
	private int loginType;
	private String openId;
	private View rootView;

	/**
	 * The hosting activity, cast to BaseActivity in onCreateView. It is used for toasts and
	 * postJSON, so a host of any other type fails the cast with ClassCastException.
	 */
	BaseActivity activity;

	private void attemptLogin() {
		// Store values at the time of the login attempt.
		String account = accountEdit.getText().toString();
		String password = passwordEdit.getText().toString();

		// The account is checked before the password, so with both fields empty only the account
		// message appears and nothing is sent.
		if (CommonUtils.isEmpty(account)) {
			CommonUtils.showToast(activity, "登录帐号不能为空，请输入！");
		} else if (CommonUtils.isEmpty(password)) {
			CommonUtils.showToast(activity, "登录密码不能为空，请输入！");
		} else {
			String username = accountEdit.getText().toString();
			String member_password = passwordEdit.getText().toString();
			AjaxParams ap = new AjaxParams();
			ap.put("username", username);
			ap.put("member_password", member_password);
			ap.put("open_id",openId);
			ap.put("login_type",String.valueOf(loginType));

			// The callback keeps the typed username so it can be stored next to the session id if
			// login succeeds.
			activity.postJSON("/member_login/newlogin", new LoginResultCallback(this,username), ap);

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// rootView was set in onCreateView, which runs before this method, so these lookups search
		// only this fragment's own layout.
		accountEdit = (EditText) rootView.findViewById(R.id.bind_login_account_et);
		passwordEdit = (EditText) rootView.findViewById(R.id.bind_login_password_et);
		loginButton = (Button) rootView.findViewById(R.id.bind_login_button_bt);
		loginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_login_button_bt:
			attemptLogin();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tab_fragment_bind_login, container, false);
		activity = (BaseActivity) getActivity();
		Bundle extras = getArguments();
		// getArguments() must not be null, or this throws NullPointerException. A missing
		// login_type reads as 0.
		loginType = extras.getInt("login_type");
		openId = extras.getString("open_id");
		return rootView;
	}

}
