/*
 * Displays the installed version name and four buttons. onClick sends them to the update check,
 * two web pages chosen by an integer argument, and the about-info screen. Each button is matched
 * by its view id in onClick.
 */
package com.cydavio.student.ui.member;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.net.UpdateManager;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

public class MyAboutActivity extends NoMenuActivity implements
		View.OnClickListener {

	private TextView app_version_tv;
	private TextView bt_update;
	private TextView bt_agreement;
	private TextView bt_help;
	private TextView bt_about;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("关于");
		initView();
	}

	private void initView() {
		View view = getLayoutInflater().inflate(R.layout.activity_about,
				content_layout, false);
		setView(view);
		app_version_tv = (TextView) findViewById(R.id.app_version_tv);
		bt_update=(TextView) findViewById(R.id.bt_update);
		bt_agreement=(TextView) findViewById(R.id.bt_agreement);
		bt_help=(TextView) findViewById(R.id.bt_help);
		bt_about=(TextView) findViewById(R.id.bt_about);
		bt_update.setOnClickListener(this);
		bt_agreement.setOnClickListener(this);
		bt_help.setOnClickListener(this);
		bt_about.setOnClickListener(this);
		// The version is read from the package manager under the fixed package name
		// "com.cydavio.student". Any exception, such as a missing package, falls back to the
		// unknown-version text.
		try {
			String versionName = getPackageManager().getPackageInfo(
					"com.cydavio.student", 0).versionName;
			app_version_tv.setText("当前版本：" + versionName);
		} catch (Exception e) {
			app_version_tv.setText("当前版本：未知版本");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_update:
			UpdateManager updateManager = new UpdateManager(this);
			// A fresh UpdateManager is built on every tap and asked to check with the flag true.
			updateManager.checkUpdate(true);
			break;
		case R.id.bt_agreement:
			// The agreement and help buttons differ only in the integer passed to openWebView.
			CommonUtils.openWebView(self, 12);
			break;
		case R.id.bt_help:
			CommonUtils.openWebView(self, 3);
			break;
		case R.id.bt_about:
			CommonUtils.startActivityByClass(self, MyAboutInfoActivity.class);
			break;
		default:
			break;
		}
	}

}
