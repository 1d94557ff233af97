package com.cydavio.student.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.cydavio.student.R;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.wallet.WalletPagerAdapter;
import com.cydavio.student.widget.PagerSlidingTabStrip;

/**
 * 收支明细：“收入”“支出”两个标签，每个标签是一页钱包流水
 */
public class MoneyDetailActivity extends NoMenuActivity {

	private ViewPager pager;
	private WalletPagerAdapter adapter;

	public static void actionStart(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MoneyDetailActivity.class);
		activity.startActivity(intent);
	}

	private void initView() {
		setView(getLayoutInflater().inflate(R.layout.indicator_pager, null));
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new WalletPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		tabs.setViewPager(pager);
		// 切换到哪一页就加载哪一页
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				adapter.refreshPage(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// 首页不会触发 onPageSelected，手动加载“收入”
		adapter.refreshPage(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("收支明细");
		initView();
	}
}
