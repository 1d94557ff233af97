package com.cydavio.student.ui.member;

import android.content.Intent;
import android.os.Bundle;

import com.cydavio.student.adapter.fragment.OrderPagerAdapter;
import com.cydavio.student.fragment.list.PartTimeFragment;
import com.cydavio.student.ui.base.TabPagerActivity;

/**
 * 我的兼职: five tabs (全部, 待录取, 工作中, 工资未结, 待评价); the starting intent's "id" is the tab
 * that opens.
 */
public class MyParttimeActivity extends TabPagerActivity {

	private OrderPagerAdapter adapter;

	private void initView() {
		adapter = new OrderPagerAdapter(getSupportFragmentManager());
		initPager(adapter, getIntent().getIntExtra("id", 0));
		pager.setOffscreenPageLimit(adapter.getCount() - 1);
	}

	@Override
	protected void loadPage(int position) {
		// Each tab loads when first selected
		adapter.loadData(position);
	}

	/** An application changed state (hired, signed in, paid, cancelled, rated): every loaded tab loads again. */
	public void setRefresh() {
		for (int i = 0; i < adapter.getCount(); i++) {
			PartTimeFragment page = adapter.getPage(i);
			if (page != null) {
				page.showLoaded();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancel (1) and rating (3) return RESULT_OK; the work-ended screen (0) returns its request code
		if (resultCode == RESULT_OK || (requestCode == 0 && resultCode == 0)) {
			setRefresh();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的兼职");
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.release();
	}
}
