/*
 * Bridges JavaScript in a WebView to the hosting BaseActivity. Each @JavascriptInterface method
 * can be called from page script and turns the call into a dialog, an activity result, a new
 * screen, a share or a callback on the host. The activity given to the constructor is the one
 * every method acts on. Some calls take effect only when that activity is a WebViewShowActivity,
 * WebViewActivity or NoMenuActivity. A single ShareHelper is created on first use and shared by
 * both share methods.
 */
package com.cydavio.student.entity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.cydavio.student.util.AdRouter;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.ShareHelper;
import com.cydavio.student.ui.ImageUploadActivity;
import com.cydavio.student.ui.WebViewActivity;
import com.cydavio.student.ui.WebViewShowActivity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.ui.member.MyCapabilityActivity;
import com.cydavio.student.ui.member.MyProposalActivity;
import com.cydavio.student.ui.member.SetCardHeaderActivity;

public class WebEntity {
	BaseActivity context;

	public WebEntity(BaseActivity context) {
		this.context = context;
	}

	// 弹出框
	@JavascriptInterface
	public void alert(String info, final boolean flag) {
		// When flag is true, pressing the dialog button both dismisses the dialog and finishes the
		// host; integral_back relies on this.
		context.showError(info, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				if (flag) {
					context.finish();
				}
			}
		});
	}

	@JavascriptInterface
	public void close() {
		context.finish();
	}

	@JavascriptInterface
	public void image_upload(String type, String title) {
		// The fixed value 91 is passed to actionStart together with the type and title from the
		// page.
		ImageUploadActivity.actionStart(context, type, title, 91);
	}

	@JavascriptInterface
	public void integral_back(String info) {
		// Always closes the host once the user dismisses the message.
		alert(info, true);
	}

	@JavascriptInterface
	public void load_end() {
		// Hosts of neither type ignore the call.
		if (context instanceof WebViewShowActivity) {
			((WebViewShowActivity) context).onLoad();
		} else if (context instanceof WebViewActivity) {
			((WebViewActivity) context).onLoad();
		}
	}

	@JavascriptInterface
	public void open_window(String url) {
		// Hands the URL to whichever app handles ACTION_VIEW for it rather than loading it in this
		// WebView. If no app handles it, startActivity throws ActivityNotFoundException.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void part_collection(int type) {
		// Type 1 opens web view id 6, and types 2 and 3 open the capability and proposal screens;
		// any other value does nothing.
		switch (type) {
		case 1:
			CommonUtils.openWebView(context, Integer.valueOf(6));
			break;

		case 2:
			CommonUtils.startActivityByClass(context,
					MyCapabilityActivity.class);
			break;

		case 3:
			CommonUtils.startActivityByClass(context, MyProposalActivity.class);
			break;
		}
	}

	// 保存
	@JavascriptInterface
	public void save(int birthday_type, int birthday_year,
			int birthday_month, int birthday_day) {
		// The checks run in order, so only the first zero is reported. For example, type 1, year 0
		// and month 0 shows only the year message.
		if (birthday_type == 0) {
			context.showError("请选择是公历生日还是农历生日！");
		} else if (birthday_year == 0) {
			context.showError("请选择生日年份！");
		} else if (birthday_month == 0) {
			context.showError("请选择生日月份！");
		} else if (birthday_day == 0) {
			context.showError("请选择生日日期！");
		} else {
			// With all four values set, they go back as int extras under their own names, and the
			// host closes with RESULT_OK.
			Intent intent = new Intent();
			intent.putExtra("birthday_type", birthday_type);
			intent.putExtra("birthday_year", birthday_year);
			intent.putExtra("birthday_month", birthday_month);
			intent.putExtra("birthday_day", birthday_day);
			context.setResult(Activity.RESULT_OK, intent);
			context.finish();
		}
	}

	@JavascriptInterface
	public void set_load_more(int status) {
		if (context instanceof WebViewShowActivity) {
			((WebViewShowActivity) context).setLoadMore(status);
		} else if (context instanceof WebViewActivity) {
			((WebViewActivity) context).setLoadMore(status);
		}
	}

	@JavascriptInterface
	public void set_title(String title) {	
		// Other host types drop the title.
		if (context instanceof NoMenuActivity) {
            ((NoMenuActivity) context).setTitle(title);
        }
	}

	/**
	 * Created on the first share call and reused afterwards, so it stays bound to this host
	 * activity.
	 */
	ShareHelper share;

	@JavascriptInterface
	public void share_data(int shareId, String urlshare, String title_url,
			String content, String title) {
		if (share == null) {
			share = new ShareHelper(context);
		}
		// urlshare is used as the image and title_url as the link in the chained setters.
		share.setTitle(title).setText(content).setImage(urlshare).setUrl(title_url).show(shareId);
	}

	@JavascriptInterface
	public void share_id(int shareId, int activityId) {
		if (share == null) {
			share = new ShareHelper(context);
		}
		// Unlike share_data, this passes only the two ids to loadShareData instead of building the
		// share from page text.
		share.loadShareData(shareId, activityId);
	}

	@JavascriptInterface
	public void toad(String urlid, String title) {
		// The argument order flips here: title goes before urlid in the AdRouter call.
		AdRouter.handleLink(context, title, urlid);
	}

	@JavascriptInterface
	public void toweb(int id) {
		CommonUtils.openWebView(context, Integer.valueOf(id));
	}

	@JavascriptInterface
	public void upload() {
		// The request code is WebViewActivity.SET_CARD_HEADER_CODE whatever the host type is, so
		// the host must match on that constant when it handles the result.
		CommonUtils.startActivityForResultByClass(context,
				SetCardHeaderActivity.class, WebViewActivity.SET_CARD_HEADER_CODE);
	}

}
