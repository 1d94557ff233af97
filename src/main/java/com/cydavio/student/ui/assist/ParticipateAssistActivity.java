package com.cydavio.student.ui.assist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.cydavio.student.R;
import com.cydavio.student.friends.assist.AssistPagerAdapter;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.widget.PagerSlidingTabStrip;

/**
 * 我参与的：“我帮助的”（我接的任务）和“帮助我的”（我发布的任务）两个标签，启动时的序号即打开的标签
 */
public class ParticipateAssistActivity extends NoMenuActivity {

	private ViewPager pager;
	private AssistPagerAdapter adapter;

	/**
	 * @param tab 0 我帮助的，1 帮助我的
	 */
	public static void actionStart(BaseActivity activity, int tab) {
		Intent intent = new Intent(activity, ParticipateAssistActivity.class);
		intent.putExtra("tab", tab);
		activity.startActivity(intent);
	}

	private void initView() {
		setView(getLayoutInflater().inflate(R.layout.indicator_pager, null));
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new AssistPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				adapter.startPageLoading(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		int tab = getIntent().getIntExtra("tab", 0);
		if (tab < 0 || tab >= adapter.getCount()) {
			tab = 0;
		}
		pager.setCurrentItem(tab);
		adapter.startPageLoading(tab);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.assist_my));
		initView();
	}
}
