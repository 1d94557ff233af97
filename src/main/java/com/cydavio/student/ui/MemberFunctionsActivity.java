/*
 * Shows the member-privileges page in a WebView loaded from menuUrls[11] through initUrl. A
 * title-bar action opens the screen for requesting more privileges, and the bottom button opens
 * web page 9 through CommonUtils.
 */
package com.cydavio.student.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.cydavio.student.R;
import com.cydavio.student.config.AppConstants;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.NoMenuActivity;

/**
 * 会员特权页
 */
public class MemberFunctionsActivity extends NoMenuActivity{
	private WebView webView;
	
	private Button submit_bt;
	
	private void initView(){
		setView(getLayoutInflater().inflate(R.layout.member_functions, content_layout, false));
		webView=(WebView)findViewById(R.id.webView);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Loading the URL and returning true keeps link navigation inside this WebView instead of
		// handing it to another app.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
    	// Entry 11 of the menu URL table is the page shown here.
    	webView.loadUrl(initUrl(AppConstants.menuUrls[11]));
    	
    	submit_bt = (Button) findViewById(R.id.submit_bt);
    	submit_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.openWebView(self, Integer.valueOf(9));
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setTitle("会员特权");
		
		// "想要更多？" leads to MemberFunctionsAddActivity, where the user can describe a privilege
		// they want.
		setOperating("想要更多？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.startActivityByClass(self, MemberFunctionsAddActivity.class);
			}
		});
		
		initView();
	}
}
