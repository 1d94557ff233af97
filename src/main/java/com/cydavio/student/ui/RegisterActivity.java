/*
 * Full-screen guide pager. initView removes the title and status bars, then fills a ViewPager from
 * GuidePagerAdapter and binds a circle indicator to it. toRegister is public so other code can
 * move on to RegisterGoActivity, closing this screen.
 */
package com.cydavio.student.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.cydavio.student.R;
import com.cydavio.student.adapter.fragment.GuidePagerAdapter;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;
import com.viewpagerindicator.CirclePageIndicator;

public class RegisterActivity extends BaseActivity {

	private void initView(){
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
		GuidePagerAdapter pageradapter = new GuidePagerAdapter(
				getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pageradapter);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// Bound after the pager has its adapter, so the indicator knows the page count.
		indicator.setViewPager(pager);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	//去注册
	public void toRegister(){
		CommonUtils.startActivityByClass(RegisterActivity.this, RegisterGoActivity.class);
		// Finishing means back from registration does not return to the guide.
		finish();
	}
}
