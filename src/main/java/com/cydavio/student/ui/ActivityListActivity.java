/*
 * Shows the activity list screen. Its ViewPager is filled by ActivityPagerAdapter through the
 * support fragment manager and linked to a PagerSlidingTabStrip, which draws the tabs.
 */
package com.cydavio.student.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cydavio.student.R;
import com.cydavio.student.adapter.fragment.ActivityPagerAdapter;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.widget.PagerSlidingTabStrip;

public class ActivityListActivity extends NoMenuActivity {

	private ViewPager pager;
	private ActivityPagerAdapter adapter;

	private void initView() {
		View view = getLayoutInflater().inflate(R.layout.indicator_pager, null);
		setView(view);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new ActivityPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		tabs.setViewPager(pager);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("无忧活动");
		initView();
	}
	@Override
    protected void onDestroy() {
    
    	super.onDestroy();
    	
    	// The adapter is set in onCreate and cleared only here. onRestart therefore finds it set
    	// each time the activity comes back from being stopped.
    	adapter.release();
    	adapter = null;
    	
    	 
    	
    }
	@Override
	protected void onRestart() {
		super.onRestart();
		adapter.backAll();
	}
}
