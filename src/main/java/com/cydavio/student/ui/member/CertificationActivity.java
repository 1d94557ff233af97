/*
 * Introduces member certification and opens CertificationGoActivity with request code 1, from
 * either the arrow image or the 立即认证 title-bar action. The help button opens a web page instead.
 * When the started screen returns result code 1, this screen passes code 1 on to its own caller
 * and closes, so a finished certification leaves both screens.
 */
package com.cydavio.student.ui.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.cydavio.student.R;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

public class CertificationActivity extends NoMenuActivity {
	private Button certification_help_bt;
	private ImageView certification_go_iv;

	private void initView() {
		View v = getLayoutInflater().inflate(R.layout.me_certification, null);

		certification_go_iv = (ImageView) v
				.findViewById(R.id.certification_go_iv);
		certification_help_bt = (Button) v
				.findViewById(R.id.certification_help_bt);
		certification_go_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.startActivityForResultByClass(
						CertificationActivity.this,
						CertificationGoActivity.class, 1);
			}
		});
		certification_help_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.openWebView(CertificationActivity.this, Integer.valueOf(4));
			}
		});
		setView(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so any request ending with code 1 closes this screen;
		// other codes leave it open.
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(Integer.valueOf(R.string.title_certification), this);
		initView();
		// Same target and request code as the image tap, so both entry points share the result
		// handling in onActivityResult.
		setOperating("立即认证", new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.startActivityForResultByClass(
						CertificationActivity.this,
						CertificationGoActivity.class, 1);
			}
		});
	}

}
