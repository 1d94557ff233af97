/*
 * Shows one web page inside a pull-to-refresh scroll view, with a progress bar and a script bridge
 * named android. startActivity passes the title and address as extras; initView reads them, loads
 * the page and wires the back handling. Pulling down reloads the page, and pulling up, once
 * setLoadMore(1) has enabled it, runs the page's own onLoadMore script. Progress reaching 100 ends
 * either gesture through onLoad. Back first walks the page history and closes the activity only
 * when there is nothing left to go back to.
 */
package com.cydavio.student.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydavio.student.R;
import com.cydavio.student.entity.WebEntity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.view.SaundProgressBar;
import com.cydavio.student.widget.ScrollListener;
import com.cydavio.student.widget.XScrollView;

/**
 * A web page opened by title and address (ads, help, pages the server asks to open).
 */
public class WebViewShowActivity extends NoMenuActivity implements ScrollListener {
	private XScrollView mScroolView;
	WebView webView;
	SaundProgressBar web_view_progress;
	private String webUrl;

	public static void startActivity(Context context, String title, String url) {
		Intent intent = new Intent(context, WebViewShowActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.web_view_show);
		initView();
	}

	private void initView() {
		mScroolView = (XScrollView) findViewById(R.id.scrool_view);
		mScroolView.setPullRefreshEnable(true);
		// Load-more starts off; only setLoadMore(1) turns it on.
		mScroolView.setPullLoadEnable(false);
		mScroolView.setIXScrollViewListener(this);
		mScroolView.setRefreshTime(CommonUtils.currentTimeText());

		// Inflated without a parent because mScroolView takes it as its content once setup is
		// done.
		ViewGroup content = (ViewGroup) getLayoutInflater().inflate(R.layout.web_view_show_content, null);
		webView = (WebView) content.findViewById(R.id.webView);
		web_view_progress = (SaundProgressBar) content.findViewById(R.id.web_view_progress);
		web_view_progress.setMax(100);
		web_view_progress.setProgress(0);
		webView.getSettings().setJavaScriptEnabled(true);
		// Every load, including a pull-to-refresh reload, skips the cache and goes to the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// What the page's script calls
		webView.addJavascriptInterface(new WebEntity(self), "android");
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				web_view_progress.setProgress(newProgress);
				// At 100 any running refresh or load-more is stopped and the bar hides; any lower
				// value shows the bar again, so a reload brings it back.
				if (newProgress == 100) {
					onLoad();
					web_view_progress.setVisibility(View.GONE);
				} else {
					web_view_progress.setVisibility(View.VISIBLE);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link to another host opens outside the app, away from the "android" bridge.
				return CommonUtils.openIfOtherHost(WebViewShowActivity.this, url, webUrl);
			}
		});
		mScroolView.setContentView(content);

		Intent intent = getIntent();
		setTitle(intent.getStringExtra("title"));
		// Kept in a field because link handling compares each followed address against it.
		webUrl = initUrl(intent.getStringExtra("url"));
		webView.loadUrl(webUrl);

		setBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doBack();
			}
		});
	}

	/**
	 * Back in the page when it can go back, otherwise closes.
	 */
	final void doBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through the same doBack as the title bar, so it never closes
		// the page while page history remains.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// The page says whether there is more
	public void setLoadMore(int more) {
		// Only 1 enables pull-up loading; any other value disables it.
		mScroolView.setPullLoadEnable(more == 1);
	}

	// The page has loaded
	public void onLoad() {
		// Both are stopped because onLoad does not know which gesture started the load.
		mScroolView.stopRefresh();
		mScroolView.stopLoadMore();
		mScroolView.setRefreshTime(CommonUtils.currentTimeText());
	}

	@Override
	public void onRefresh() {
		webView.reload();
	}

	@Override
	public void onLoadMore() {
		// Load-more keeps the address and calls the global onLoadMore function in the current
		// page's script.
		webView.loadUrl("javascript:onLoadMore()");
	}
}
