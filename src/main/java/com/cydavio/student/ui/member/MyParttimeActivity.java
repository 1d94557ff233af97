package com.cydavio.student.ui.member;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cydavio.student.R;
import com.cydavio.student.adapter.fragment.OrderPagerAdapter;
import com.cydavio.student.fragment.list.PartTimeFragment;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.widget.PagerSlidingTabStrip;

/**
 * 我的兼职：全部/待录取/工作中/工资未结/待评价 五个标签，启动时的 id 即打开的标签
 */
public class MyParttimeActivity extends NoMenuActivity {

	private ViewPager pager;
	private OrderPagerAdapter adapter;

	private void initView() {
		View view = getLayoutInflater().inflate(R.layout.indicator_pager, null);
		setView(view);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new OrderPagerAdapter(getSupportFragmentManager());
		pager.setOffscreenPageLimit(adapter.getCount() - 1);
		pager.setAdapter(adapter);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 每个标签第一次选中时加载
				adapter.loadData(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		int tab = getIntent().getIntExtra("id", 0);
		if (tab < 0 || tab >= adapter.getCount()) {
			tab = 0;
		}
		pager.setCurrentItem(tab);
		adapter.loadData(tab);
	}

	/** 报名状态变了（录取、签到、工资、退订、评价）：已加载过的标签都重新加载 */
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
		// 退订(1)、评价(3)成功返回 RESULT_OK；工作结束页(0)返回的是请求码本身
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
