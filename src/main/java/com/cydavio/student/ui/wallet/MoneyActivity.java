/*
 * Shows the wallet balance and links to withdrawal, usage help and the income and expense details.
 * onCreate builds the views once, and onResume refetches the balance each time the screen returns
 * to the foreground, so the figure refreshes after a withdrawal. accountEntity holds the latest
 * balance string, which money_tv displays and the withdraw button passes on.
 */
package com.cydavio.student.ui.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.config.AppConstants;
import com.cydavio.student.entity.wallet.AccountEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.WebViewShowActivity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.AppKeyValueLoader;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.LinkTouchHolder;

import org.json.JSONObject;

public class MoneyActivity extends NoMenuActivity {

	AccountEntity accountEntity;

	TextView money_tv;
	private Button btn_withdraw;
	private Button btn_help;
	AppKeyValueLoader strUtil;

	public static void actionStart(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MoneyActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Unlike ExtractionActivity.actionStart, a missing wallet_info returns without a message and
	 * leaves the previously shown balance in place.
	 */
	private void geneItems() {
		getJSON("/wallet_income/get_wallet_info?is_wallet_info=1", new JsonCallback() {

			@Override
			public void jsonLoaded(JSONObject jsonObject) {
				JSONObject dataObj = CommonUtils.getJsonObjectSafe(jsonObject, "data");
				if (dataObj == null) {
					CommonUtils.showToast(self, "数据加载有误……");
					return;
				}
				dataObj = CommonUtils.getJsonObjectSafe(dataObj, "wallet_info");
				if (CommonUtils.isEmpty(dataObj)) {
					return;
				}
				accountEntity.setMoney(CommonUtils.getStringSafe(dataObj, "balance"));
				money_tv.setText(accountEntity.getMoney());
			}
		}, false);
	}

	private void initView() {
		accountEntity = new AccountEntity();
		accountEntity.setAccount_type(AccountEntity.ACCOUNT_TYPE_MONEY);
		accountEntity.setAccount_name("余额");

		money_tv = (TextView) findViewById(R.id.money_tv);
		btn_withdraw = (Button) findViewById(R.id.btn_withdraw);
		btn_withdraw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Passes the balance from the latest fetch, so ExtractionActivity opens without
				// loading it again.
				ExtractionActivity.actionStart(self, accountEntity.getMoney());
			}
		});
		btn_help = (Button) findViewById(R.id.btn_help);
		btn_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				WebViewShowActivity.startActivity(self, "使用帮助", AppConstants.baseUrl + "/member_help/help_content/id/51");
			}
		});

		// The withdraw_tip text is shown with a clickable, coloured span placed where the
		// wallet_tel value occurs. The span covers 13 characters from that position, and tapping
		// it opens contact options for the same number.
		String accmsg = strUtil.get("withdraw_tip");
		if (!CommonUtils.isEmpty((Object) accmsg)) {
			SpannableString span = new SpannableString(accmsg);
			final int start = accmsg.indexOf(strUtil.get("wallet_tel"));
			span.setSpan(new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					CommonUtils.showContactOptions(self, strUtil.get("wallet_tel"));
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#48BEEC"));
				}
			}, start, start + 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			((TextView) findViewById(R.id.accmsg_point)).setText(span);
		}
		// The touch listener is attached whether or not a tip was set.
		findViewById(R.id.accmsg_point).setOnTouchListener(LinkTouchHolder.getInstance());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("钱包余额");
		setView(R.layout.activity_wallet_money);
		setOperating("收支明细", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MoneyDetailActivity.actionStart(self);
			}
		});
		// Must be created before initView, which reads withdraw_tip and wallet_tel from it.
		strUtil = new AppKeyValueLoader(self);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		geneItems();
	}

}
