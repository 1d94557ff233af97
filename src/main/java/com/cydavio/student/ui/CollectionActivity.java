/*
 * Shows the pages of a FeaturePagerAdapter in a ViewPager with a swipe-for-more hint. The hint
 * fades out when page index 7 is selected and fades back in when leaving it; old_position
 * remembers the last selected page so the fade-in runs only on that change.
 */
package com.cydavio.student.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.fragment.FeaturePagerAdapter;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.AnimationHelper;

public class CollectionActivity extends NoMenuActivity {
	
	int remove=0;
	
	int add=0;
	
	ViewPager mPager;
	
	/**
	 * Last selected page index, starting at 0.
	 */
	int old_position=0;

	private void initView() {
		View v = this.getLayoutInflater().inflate(R.layout.activity_collection,content_layout, false);
		setView(v);
		
		TextView more_tv = (TextView)v.findViewById(R.id.more_tv);
		more_tv.setText("<<滑动查看更多");
		FeaturePagerAdapter mPagerAdapter = new FeaturePagerAdapter(getSupportFragmentManager());
		
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(new MorePageChangeListener());
	}
	public class MorePageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// 此方法在页面滑动时被调用
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// 页面滑到某一个page时，此方法被触发
			if(arg0==7){
				AnimationHelper.fadeOut(findViewById(R.id.more_tv));
			}else if(old_position==7){
				AnimationHelper.fadeIn(findViewById(R.id.more_tv));
			}
			old_position=arg0;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("兼职宝典");
		
		initView();
	}
}
