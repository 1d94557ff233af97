/*
 * Shows a disclaimer page, loaded into a WebView from the server, and records in private
 * preferences whether the user has accepted it. init reads that flag to choose a button row: it
 * hides free_btn_lin once the disclaimer is accepted and free_ok_lin otherwise. Accepting saves
 * the flag, opens the assist home page and closes this screen, while cancel only closes it.
 */
package com.cydavio.student.ui.assist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cydavio.student.R;
import com.cydavio.student.config.AppConstants;
import com.cydavio.student.ui.base.NoMenuActivity;

/**
 * 免责声明
 */
public class DisclaimerActivity extends NoMenuActivity {
	public static final String FREE = "FREE";
	public static final String ISREAD = "isRead";
	private Button ok;
	private Button cancel;
	SharedPreferences sp;
	private WebView web;
	private LinearLayout free_btn_lin;
	private LinearLayout free_ok_lin;

	private void init() {
		sp = getSharedPreferences(FREE, Context.MODE_PRIVATE);
		ok = (Button) findViewById(R.id.free_btn);
		free_btn_lin = (LinearLayout) findViewById(R.id.free_btn_lin);
		free_ok_lin = (LinearLayout) findViewById(R.id.free_ok_lin);
		cancel = (Button) findViewById(R.id.cancel_btn);
		if (sp.getBoolean(ISREAD, false)) {
			free_btn_lin.setVisibility(View.GONE);
		} else {
			free_ok_lin.setVisibility(View.GONE);
		}
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isRead", true);
				// commit writes synchronously, so the flag is stored before the home page starts
				// and this screen finishes.
				editor.commit();
				AssistHomePageActivity.actionStart(DisclaimerActivity.this);
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.assist_free));
		View view = getLayoutInflater().inflate(
				R.layout.activity_assist_disclaimer, content_layout, false);
		setView(view);
		web = (WebView) findViewById(R.id.free_web);
		web.loadUrl(AppConstants.baseUrl
				+ "/member_help/help_content/id/59");
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy, and the field is then nulled so nothing uses the
		// destroyed WebView.
		web.removeAllViews();
		web.destroy();
		web = null;

	}

}
