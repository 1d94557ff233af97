package com.cydavio.student.ui.member;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.net.UpdateManager;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.AppKeyValueLoader;
import com.cydavio.student.util.CommonUtils;

/**
 * 关于我们: the app's name, version and service phone (a tap calls it).
 */
public class MyAboutInfoActivity extends NoMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("关于我们");
		setView(getLayoutInflater().inflate(R.layout.activity_about_info, content_layout, false));
		((TextView) findViewById(R.id.about_version_tv)).setText(getString(R.string.app_name) + " V"
				+ UpdateManager.getVersionName(this));
		// The service phone as on the job details: from the app settings, else the default number
		final String service_tel = new AppKeyValueLoader(self).get("service_tel", "4000000000");
		TextView telView = (TextView) findViewById(R.id.about_tel_tv);
		telView.setText("客服电话：" + service_tel);
		telView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.showContactOptions(self, service_tel);
			}
		});
	}
}
