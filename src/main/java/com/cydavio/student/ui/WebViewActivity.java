/*
 * Shows a web page chosen by the "type" extra, which indexes AppConstants arrays for the title,
 * the login requirement and the URL. Pages that need a login ask the server first: success loads
 * the page, while failure hides the WebView, shows a login prompt and starts login, and a later OK
 * result for request 99 checks again. The page sits inside an XScrollView whose pull-to-refresh
 * reloads the WebView and is stopped once progress reaches 100. Back presses step through WebView
 * history until the first URL, and a close button appears after three page loads.
 */
package com.cydavio.student.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.cydavio.student.R;
import com.cydavio.student.config.AppConstants;
import com.cydavio.student.entity.WebEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoLoginView;
import com.cydavio.student.view.SaundProgressBar;
import com.cydavio.student.widget.ScrollListener;
import com.cydavio.student.widget.XScrollView;

import org.json.JSONObject;

/**
 * 说明：网页
 */
public class WebViewActivity extends NoMenuActivity implements ScrollListener {
    private XScrollView mScroolView;

    private String webUrl;
    /**
     * Index into menuTitles, menuVisible and menuUrls. It defaults to 0 without the extra, and 8
     * is the only value that exposes WebEntity to scripts as "android".
     */
    private int webType;
    WebView webView;
    /**
     * Net count of page loads: each onPageFinished adds one and each doBack step removes two.
     * Example: the start page makes 1, two links make 3 and the close button appears, back makes
     * 1, then the finished previous page makes 2.
     */
    int clickNum = 0;
    NoLoginView noLogin;
    SaundProgressBar web_view_progress;

    private void checkLogin() {
        setNoLogin(false);
        getJSON("/member_info/check_member_login", new JsonCallback() {
            @Override
            public void jsonLoaded(JSONObject json) {
                int status = CommonUtils.getIntSafe(json, "status");
                if (status == 1) {
                    // noLogin stays null until a failed check creates it, so hide only runs if a
                    // prompt was shown before.
                    if (noLogin != null) {
                        noLogin.hide();
                    }
                    loadWeb();
                } else {
                    webView.setVisibility(View.GONE);
                    // Created once and reused on later failed checks.
                    if (noLogin == null) {
                        noLogin = new NoLoginView(WebViewActivity.this);
                    }
                    noLogin.setTip("您未登录无法访问，请先登录！").show();
                    doLogin(1, "您未登录无法访问，请先登录！");
                }
            }
        }, false);
    }

    final void doBack() {
        // Any exception here, such as from a null current URL, is logged and the activity
        // finishes.
        try {
            if (webView == null) {
                finish();
            } else {
                // webUrl is the URL loadWeb first requested. Being back on it means there is no
                // in-page history left, so the activity closes.
                if (webView.getUrl().equals(webUrl)) {
                    finish();
                } else {
                    // Subtracting two offsets the increment that the previous page's
                    // onPageFinished will add.
                    clickNum = clickNum - 2;
                    webView.goBack();
                }
            }
        } catch (Exception E) {
            CommonUtils.logException(E);
            finish();
        }
    }

    private void initView() {
        mScroolView = (XScrollView) findViewById(R.id.scrool_view);
        // 【2】设置下拉刷新and上拉加载控件
        mScroolView.setPullRefreshEnable(true);
        // Pull-up loading starts off; only setLoadMore(1) turns it on.
        mScroolView.setPullLoadEnable(false);
        // 【3】设置监听接口
        mScroolView.setIXScrollViewListener(this);
        // 【4】设置最后刷新时间
        mScroolView.setRefreshTime(CommonUtils.currentTimeText());

        // 【5】设置内容数据
        RelativeLayout ll = (RelativeLayout) getLayoutInflater().inflate(R.layout.web_view, null);
        webView = (WebView) ll.findViewById(R.id.webView);
        web_view_progress = (SaundProgressBar) ll.findViewById(R.id.web_view_progress);
        web_view_progress.setMax(100);
        web_view_progress.setProgress(0);
        web_view_progress.setVisibility(View.VISIBLE);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // 不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 阻塞网络图片，先加载文字
        webView.getSettings().setBlockNetworkImage(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                web_view_progress.setProgress(newProgress);
                // At 100, onLoad ends any pull-to-refresh started by onRefresh and the bar hides.
                // Lower values keep the bar shown.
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
                                     public void onPageFinished(WebView view, String url) {
                                         super.onPageFinished(view, url);
                                         // Lifting the block here lets images load only after the
                                         // page text has finished.
                                         webView.getSettings().setBlockNetworkImage(false);
                                         clickNum++;
                                         // 打开多个页面后显示关闭按钮
                                         if (clickNum >= 3) {
                                             setOperating("关闭", new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {

                                                     WebViewActivity.this.finish();
                                                 }
                                             });
                                         }
                                     }

                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                         // 新页面先阻塞网络图片
                                         webView.getSettings().setBlockNetworkImage(true);
                                         // Returns super's result so the WebView keeps loading the
                                         // URL itself.
                                         return super.shouldOverrideUrlLoading(view, url);
                                     }

                                 }

        );
        webType = getIntent().getIntExtra("type", 0);
        if (webType == 8) {
            webView.addJavascriptInterface(new WebEntity(self), "android");
        }
        // webType must be a valid index for menuTitles, menuVisible and menuUrls.
        setTitle(AppConstants.menuTitles[webType]);

        // 【8】获取数据
        if (AppConstants.menuVisible[webType]) {
            // 是否需要登陆
            checkLogin();
        } else {
            // This runs before setView(ll), which works because the WebView already exists from
            // the inflation above.
            loadWeb();
        }
        // 【6】设置View
        setView(ll);
        // 【7】设置返回按钮的功能
        setBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });
    }

    final void loadWeb() {
        webView.setVisibility(View.VISIBLE);
        // webUrl is kept so doBack can check for the start page.
        webUrl = initUrl(AppConstants.menuUrls[webType]);
        webView.loadUrl(webUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            // Request 99 with an OK result repeats the login check, which loads the page on
            // success.
            if (requestCode == 99) {
                checkLogin();
            } else if (requestCode == SET_CARD_HEADER_CODE) {
                // An OK result for SET_CARD_HEADER_CODE reloads the current page.
                webView.reload();
            }
        }
        // Request 91 with result code 1 passes an image URL back to the page by calling its
        // image_upload_ok function. A missing "data" extra sends an empty string.
        if (requestCode == 91 && resultCode == 1) {
            String img_url = "";
            if (intent.hasExtra("data")) {
                img_url = intent.getStringExtra("data");
            }
            // 转义后再拼接到脚本中
            if (img_url != null) {
                // Backslashes are doubled before quotes are escaped, so the backslashes added for
                // quotes are not doubled again. For example, a'b\c becomes a\'b\\c inside the
                // single-quoted script argument.
                img_url = img_url.replace("\\", "\\\\").replace("'", "\\'");
            }
            webView.loadUrl("javascript:image_upload_ok('" + img_url + "')");
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public static int SET_CARD_HEADER_CODE = 11;

    // 【4】调用布局文件setView
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setView(R.layout.x_scroll_view);
        initView();
    }

    @Override
    // 【2】按下键盘时的回调方法
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            doBack();
            // Back is routed to doBack instead of super.onKeyDown.
            return false;
        }
        return super.onKeyDown(keyCoder, event);
    }

    // 【9】设置是否显示更多
    public void setLoadMore(int more) {
        // Only 1 enables pull-up loading; any other value disables it.
        if (more == 1) {
            mScroolView.setPullLoadEnable(true);
        } else {
            mScroolView.setPullLoadEnable(false);
        }
    }

    /**
     * Called from onProgressChanged at 100. Stopping both refresh and load-more ends whichever
     * gesture started the load.
     */
    public void onLoad() {
        // 【4】停止刷新or上拉任务
        mScroolView.stopRefresh();
        mScroolView.stopLoadMore();
        // 【5】设置最后刷新日期
        mScroolView.setRefreshTime(CommonUtils.currentTimeText());
    }

    // 【6】刷新时回调
    @Override
    public void onRefresh() {
        // 【7】重新刷新
        webView.reload();
    }

    // 【8】上拉加载时回调
    @Override
    public void onLoadMore() {
        // 【9】加载更多
        webView.loadUrl("javascript:onLoadMore()");

    }

}
