/*
 * Shows the points-prize exchange web page for a prize id, but only after the server confirms that
 * the member is logged in. actionStart passes the id as a string extra, onCreate reads it, and
 * initView sets up the WebView, the progress bar and back handling. checkLogin then decides
 * between loadWeb and a not-logged-in view. clickNum counts finished page loads and is shared by
 * two parts: the page client adds a close button after three loads, and doBack uses the count to
 * choose between going back in the WebView and closing.
 */
package com.cydavio.student.ui.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydavio.student.R;
import com.cydavio.student.entity.WebEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoLoginView;
import com.cydavio.student.view.SaundProgressBar;

import org.json.JSONObject;

/**
 * 积分奖品兑换
 * 
 */
public class CashWebViewActivity extends NoMenuActivity {
	public static int SET_CARD_HEADER_CODE = 11;

	/**
	 * The int overload converts the id to a string, so onCreate can always read it with
	 * getStringExtra.
	 */
	public static void actionStart(Context context, int id) {
		actionStart(context, String.valueOf(id));
	}

	public static void actionStart(Context context, String id) {
		Intent intent = new Intent(context, CashWebViewActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	private String id;// 奖品id

	private int webType;

	WebView webView;
	private String webUrl;
	int clickNum = 0;

	/**
	 * On status 1 it hides any not-logged-in view and loads the page. Otherwise it hides the
	 * WebView, shows the tip and starts login.
	 */
	private void checkLogin() {
		setNoLogin(false);
		getJSON("/member_info/check_member_login", new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jo) {
				int status = CommonUtils.getIntSafe(jo, "status");
				if (status == 1) {
					if (noLogin != null)
						noLogin.hide();
					loadWeb();
				} else {
					webView.setVisibility(View.GONE);
					if (noLogin == null)
						noLogin = new NoLoginView(CashWebViewActivity.this);
					noLogin.setTip("您未登录无法访问，请先登录！").show();
					doLogin(1, "您未登录无法访问，请先登录！");
				}
			}
		}, false);
	}

	NoLoginView noLogin;

	/**
	 * 处理webview 返回事件
	 */
	final void doBack() {
		try {

			if (webView == null) {
				finish();
			} else {
				// Back closes the screen when the WebView is on the start URL or when no loads are
				// counted; otherwise it steps back in the WebView. Subtracting 2 offsets the
				// increment added by the back navigation's own onPageFinished: with clickNum at 2
				// after two pages, back gives 0, then the finished reload brings it to 1.
				if (webView.getUrl().equals(webUrl)) {
					finish();
				} else if (clickNum <= 0) {
					finish();
				} else {
					clickNum -= 2;
					webView.goBack();
				}
			}
		} catch (Exception e) {
			// Any exception while comparing or navigating is logged, and the screen closes
			// instead.
			CommonUtils.logException(e);
			finish();
		}
	}

	SaundProgressBar cash_web_progressbar;

	private void initView() {
		View v = getLayoutInflater()
				.inflate(R.layout.cash_web_view, null, false);
		webView = (WebView) v.findViewById(R.id.cash_webView);

		cash_web_progressbar = (SaundProgressBar) v
				.findViewById(R.id.cash_web_progressbar);
		cash_web_progressbar.setMax(100);
		cash_web_progressbar.setProgress(0);
		cash_web_progressbar.setVisibility(View.VISIBLE);

		// 设置可以支持缩放
		webView.getSettings().setSupportZoom(true);
		// 设置出现缩放工具
		webView.getSettings().setBuiltInZoomControls(true);
		// 告诉 WebView 启用 JavaScript 执行。默认的是 false。
		webView.getSettings().setJavaScriptEnabled(true);
		// 关闭webview中缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 不加载网络图片
		webView.getSettings().setBlockNetworkImage(true);
		// Exposes a WebEntity to page scripts under the name android.
		webView.addJavascriptInterface(new WebEntity(self), "android");
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				cash_web_progressbar.setProgress(newProgress);
				if (newProgress == 100) {
					cash_web_progressbar.setVisibility(View.GONE);
				} else {
					cash_web_progressbar.setVisibility(View.VISIBLE);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Images are blocked while a page loads and unblocked once it finishes.
				// shouldOverrideUrlLoading blocks them again for each in-app navigation.
				webView.getSettings().setBlockNetworkImage(false);
				clickNum++;
				if (clickNum >= 3) {
					setOperating("关闭", new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links to a host other than webUrl's are handed to openIfOtherHost. Same-host
				// links load in this WebView, and returning true stops the default handling.
				if (CommonUtils.openIfOtherHost(CashWebViewActivity.this, url, webUrl)) {
					return true;
				}
				view.loadUrl(url);
				webView.getSettings().setBlockNetworkImage(true);
				return true;
			}
		});
		webType = getIntent().getIntExtra("type", 0);
		setTitle("积分奖品兑换");
		checkLogin();
		setView(v);

		// 拦截后退处理
		setBack(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doBack();
			}
		});
	}

	final void loadWeb() {
		webView.setVisibility(View.VISIBLE);
		webUrl = initUrl("http://m.app.example/Integral/money_exchange?id="
				+ id);
		webView.loadUrl(webUrl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// A RESULT_OK for request 99 reruns checkLogin, and one for SET_CARD_HEADER_CODE
			// reloads the page; other results do nothing here.
			if (requestCode == 99) {
				checkLogin();
			} else if (requestCode == SET_CARD_HEADER_CODE) {
				webView.reload();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through doBack and returns false; other keys take the default path.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截back按键
			doBack();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

}
