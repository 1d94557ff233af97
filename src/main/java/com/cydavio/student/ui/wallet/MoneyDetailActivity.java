/*
 * Shows the wallet's income and expense records in a tab pager that always opens on the first tab.
 */
package com.cydavio.student.ui.wallet;

import android.content.Intent;
import android.os.Bundle;

import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.TabPagerActivity;
import com.cydavio.student.wallet.WalletPagerAdapter;

/**
 * 收支明细: the tabs 收入 and 支出, each a page of wallet records.
 */
public class MoneyDetailActivity extends TabPagerActivity {

	private WalletPagerAdapter adapter;

	/**
	 * Opened with startActivity, so no result comes back to the caller.
	 */
	public static void actionStart(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MoneyDetailActivity.class);
		activity.startActivity(intent);
	}

	private void initView() {
		adapter = new WalletPagerAdapter(getSupportFragmentManager());
		initPager(adapter, 0);
	}

	@Override
	protected void loadPage(int position) {
		adapter.refreshPage(position);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("收支明细");
		initView();
	}
}
