/*
 * Lists the user's past withdrawal records. BaseListActivity drives the loading, using the URL,
 * entity class and adapter that the overrides below supply.
 */
package com.cydavio.student.ui.wallet;

import android.content.Intent;
import android.os.Bundle;

import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.wallet.CashRecordAdapter;
import com.cydavio.student.entity.wallet.CashRecordEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.BaseListActivity;

public class ExtractionListActivity extends BaseListActivity<CashRecordEntity> {



	public static void actionStart(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, ExtractionListActivity.class);
		activity.startActivityForResult(intent, 0);
	}
	
	@Override
	protected BaseListAdapter getAdapter() {
		return new CashRecordAdapter(self, getItems());
	}

	@Override
	protected String getListUrl() {
		return "/wallet_income/wallet_cash_record";
	}

	@Override
	protected Class getTClass() {
		return CashRecordEntity.class;
	}

	/**
	 * Tapping a record does nothing.
	 */
	@Override
	protected void itemClick(CashRecordEntity entity, int position){
		
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("提现记录");
	}

}
