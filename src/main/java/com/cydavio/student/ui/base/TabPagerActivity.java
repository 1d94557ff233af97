package com.cydavio.student.ui.base;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.cydavio.student.R;
import com.cydavio.student.widget.PagerSlidingTabStrip;

/**
 * A NoMenuActivity showing indicator_pager: tabs over a pager, where each selected page loads.
 */
public abstract class TabPagerActivity extends NoMenuActivity {

	protected ViewPager pager;

	/**
	 * Call in onCreate after super.onCreate: shows the adapter's pages, opens page tab and loads it.
	 */
	protected void initPager(PagerAdapter adapter, int tab) {
		setView(getLayoutInflater().inflate(R.layout.indicator_pager, null));
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				loadPage(position);
			}
		});
		pager.setCurrentItem(tab);
		loadPage(tab);
	}

	/**
	 * Called for the page opened first and for each page selected later.
	 */
	protected abstract void loadPage(int position);
}
